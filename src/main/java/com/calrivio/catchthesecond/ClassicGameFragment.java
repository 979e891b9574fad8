/*
 * Runs one round of a timing game on a fixed time budget. The first tap on the catch button starts
 * a clock, and each later tap measures the span since the previous tap. It stores that tap's
 * deviation from the target span and subtracts the absolute deviation from the budget. The round
 * ends on the first deviation larger than what is left, or on one that uses the budget up exactly.
 * A lightning animation then plays and the result screen receives the recorded deviations. While
 * the round runs, a Handler reposts a runnable every 25 ms to show the elapsed time, and restart,
 * back, animation start and view destruction all clear that Handler's queue.
 */
package com.calrivio.catchthesecond;

import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

public class ClassicGameFragment extends Fragment {

	private boolean gameStarted = false;
	private int catches = 0;
	/**
	 * Target span between two taps; each tap's deviation is measured against it.
	 */
	private long millisToCatch;
	/**
	 * Signed deviation of each timed tap in order, positive when late; it grows by one slot per
	 * tap and is handed to the result screen.
	 */
	private long[] catchTimes = {};
	/**
	 * Budget left; once it reaches zero, every further tap is ignored.
	 */
	private long remainingMillis;
	/**
	 * Time of the previous tap, which is the start of the span the next tap measures.
	 */
	private long startMillis;
	private long beginMillis;
	private long absDifferenceMillis = 0;
	private int gameMode;
	private SoundPool soundPool;
	private int clickerSound;
	private TimeBackground bg;
	private View[] bgelements;
	private final Handler millisHintHandler = new Handler();

	@Override
	public void onAttach(Context context) {
		Bundle bundle = this.getArguments();
		beginMillis = bundle.getLong(FragmentHandler.CLASSIC_GAME_BEGIN_MILLIS);
		millisToCatch = bundle.getLong(FragmentHandler.CLASSIC_GAME_CATCH_MILLIS);
		gameMode = bundle.getInt(FragmentHandler.CLASSIC_GAME_MODE);
		// The round opens with the whole budget; the arguments bundle must be set, as it is read
		// without a null check.
		remainingMillis = beginMillis;

		// Init SoundPool
		soundPool = GameUtils.getSoundPool();
		clickerSound = GameUtils.prepareClickSound(getActivity(), soundPool);

		// Static Background
		bg = new TimeBackground(getActivity());
		bgelements = bg.create(20, 6, false);

		// Call super method
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_classic_game, container, false);
	}

	@SuppressWarnings("deprecation")
	private void onCaught() {
		// A tap after the game has ended, before the animation locks the button, is ignored.
		if (remainingMillis <= 0) {
			return;
		}
		// The first tap only starts the clock and relabels the button; nothing is scored yet.
		if (!gameStarted) {
			gameStarted = true;
			Button but = (Button) getView().findViewById(R.id.classicCatch);
			but.setText(getResources().getString(R.string.game_catch));
			startMillis = System.currentTimeMillis();
			GameUtils.playSound(getActivity(), soundPool, clickerSound);

			// Start the hint clock
			Runnable millisHint = new Runnable() {
				@Override
				public void run() {
					TextView millisHint = (TextView) getView().findViewById(R.id.classicMillisHint);
					millisHint.setText(String.format(
							"%s%s",
							String.valueOf((System.currentTimeMillis() - startMillis)),
							getResources().getString(R.string.time_currency_high)));
					// Reposting itself keeps the display updating about every 25 ms until the
					// Handler's queue is cleared.
					millisHintHandler.postDelayed(this, 25);
				}
			};
			millisHintHandler.post(millisHint);
		} else {
			// Clears the running display loop so that only the one posted below runs.
			millisHintHandler.removeCallbacksAndMessages(null);
			long endMillis = System.currentTimeMillis();
			long timespan = endMillis - startMillis;
			// The next span is measured from this tap, so each catch is timed on its own rather
			// than from the start of the round.
			startMillis = System.currentTimeMillis();
			GameUtils.playSound(getActivity(), soundPool, clickerSound);

			// Start the hint clock
			Runnable millisHint = new Runnable() {
				@Override
				public void run() {
					// onDestroyView stops this loop when the view goes. The catch stops it on any
					// other error instead of crashing.
					try {
						TextView millisHint = (TextView) getView().findViewById(R.id.classicMillisHint);
						millisHint.setText(String.format(
								"%s%s",
								String.valueOf((System.currentTimeMillis() - startMillis)),
								getResources().getString(R.string.time_currency_high)));
						millisHintHandler.postDelayed(this, 25);
					} catch (Exception ex) {
						// Stop the clock on any error
						millisHintHandler.removeCallbacksAndMessages(null);
					}
				}
			};
			millisHintHandler.post(millisHint);

			// Calculate time
			long differenceMillis = timespan - millisToCatch;

			// Add to catchTimes Array
			catchTimes = Arrays.copyOf(catchTimes, catchTimes.length + 1);
			// catches equals the new last index here because every earlier entry was a counted
			// catch, and an uncounted one ends the round; for example, after 2 catches the array
			// grows to 3 and this tap lands at index 2.
			catchTimes[catches] = differenceMillis;

			absDifferenceMillis = Math.abs(differenceMillis);

			// Should we catch?
			if (remainingMillis >= absDifferenceMillis) {
				catches++;
				remainingMillis = remainingMillis - absDifferenceMillis;
				((TextView) getView().findViewById(R.id.classicCatches)).setText(String.valueOf(catches));
				((TextView) getView().findViewById(R.id.classicRemaining)).setText(String.format(
						"%s%s",
						String.valueOf(remainingMillis),
						getResources().getString(R.string.time_currency_high)));
			}
			else {
				// A deviation above the budget is not counted; zeroing the budget ends the round
				// below and blocks further taps.
				remainingMillis = 0;
			}

			// Display the measured millis
			if (differenceMillis > 0) {
				// Too slow
				((TextView) getView().findViewById(R.id.classicDifference)).setText(String.format(
						"+%s%s",
						String.valueOf(differenceMillis),
						getResources().getString(R.string.time_currency_high)));
			}
			else {
				// Too fast
				((TextView) getView().findViewById(R.id.classicDifference)).setText(String.format(
						"%s%s",
						String.valueOf(differenceMillis),
						getResources().getString(R.string.time_currency_high)));
			}

			// No more chances
			if (remainingMillis <= 0) {

				// Lightning animation
				final AnimationSet animationSet = new AnimationSet(false);
				animationSet.addAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.lightning));
				getView().startAnimation(animationSet);
				// The result screen gets every recorded deviation, including the final tap, along
				// with the catch count and the round's settings.
				animationSet.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						// Show result
						FragmentHandler.showClassicGameResult(getActivity(), catchTimes, catches, beginMillis, millisToCatch, gameMode);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {
						// Remove Millis from Screen
						getView().findViewById(R.id.classicMillisHint).setVisibility(View.GONE);

						// Disable all buttons during animation
						getView().findViewById(R.id.classicCatch).setClickable(false);
						getView().findViewById(R.id.classicRestart).setClickable(false);
						getView().findViewById(R.id.classicBack).setClickable(false);

						// Stop the clock
						millisHintHandler.removeCallbacksAndMessages(null);
					}
				});
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Set millisHint on easy mode
		if (gameMode == GameUtils.CLASSIC_GAME_MODE_EASY) {
			// Only easy mode makes the elapsed-time display visible here; the update loop runs in
			// every mode.
			getView().findViewById(R.id.classicMillisHint).setVisibility(View.VISIBLE);
		}

		// Set mode label
		TextView mode = (TextView) getView().findViewById(R.id.classicMode);
		switch (gameMode) {
		case GameUtils.CLASSIC_GAME_MODE_EASY:
			// append keeps the label's existing text and adds the mode name; any other mode value
			// adds nothing.
			mode.append(getResources().getString(R.string.classic_mode_easy));
			break;
		case GameUtils.CLASSIC_GAME_MODE_NORMAL:
			mode.append(getResources().getString(R.string.classic_mode_normal));
			break;
		}

		// Display start values for catches and remaining millis
		((TextView) getView().findViewById(R.id.classicCatches)).setText(String.valueOf(catches));
		((TextView) getView().findViewById(R.id.classicRemaining)).setText(String.format(
				"%s%s",
				String.valueOf(remainingMillis),
				getResources().getString(R.string.time_currency_high)));
		// Set the difference
		((TextView) getView().findViewById(R.id.classicDifference)).setText("-");

		// Bind methods to button interaction
		getView().findViewById(R.id.classicCatch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onCaught();
			}
		});

		getView().findViewById(R.id.classicRestart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);

				// Stop the clock
				millisHintHandler.removeCallbacksAndMessages(null);

				// Restart game
				FragmentHandler.showClassicGame(getActivity(), beginMillis, millisToCatch, gameMode);
			}
		});

		getView().findViewById(R.id.classicBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);

				// Stop the clock
				millisHintHandler.removeCallbacksAndMessages(null);

				// Abort game
				FragmentHandler.showModePicker(getActivity());
			}
		});

		// Draw static background
		bg.addAsync((RelativeLayout) getView().findViewById(R.id.classic_background), bgelements);

		// Show tutorial
		String tutorial = GameUtils.Tutorial.PREF_TUTORIAL_CLASSIC;
		// The classic tutorial is shown only on the first visit and is then marked as shown.
		if (!GameUtils.Tutorial.isTutorialShown(getActivity(), tutorial)) {
			GameUtils.Tutorial.showClassicTutorial(getActivity());
			GameUtils.Tutorial.setTutorialShown(getActivity(), tutorial, true);
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Stop the clock, as its loop reads the view
		millisHintHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

}

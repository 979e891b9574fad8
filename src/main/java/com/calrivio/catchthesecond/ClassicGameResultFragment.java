/*
 * Shows the outcome of a finished classic round from the values passed in its arguments. On first
 * creation it records the round's events. It then compares the catch count against the stored
 * highscore for the mode, where -1 means none exists, and stores the count when it beats the old
 * one or when none existed. It also labels the mode and shows the count. Its buttons replay with
 * the same budget, target and mode, return to the mode picker, share the count, or open the
 * leaderboard.
 */
package com.calrivio.catchthesecond;

import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ClassicGameResultFragment extends Fragment {

	private int catches;
	private long beginMillis;
	private long millisToCatch;
	private int gameMode;
	/**
	 * Signed deviation of each timed tap, read from the arguments and only passed on to the event
	 * update.
	 */
	private long[] catchTimes;
	private SoundPool soundPool;
	private int clickerSound;
	private TimeBackground bg;
	private View[] bgelements;

	@Override
	public void onAttach(Context context) {
		Bundle bundle = this.getArguments();
		catches = bundle.getInt(FragmentHandler.CLASSIC_GAME_RESULT_CATCHES);
		beginMillis = bundle.getLong(FragmentHandler.CLASSIC_GAME_BEGIN_MILLIS);
		millisToCatch = bundle.getLong(FragmentHandler.CLASSIC_GAME_CATCH_MILLIS);
		gameMode = bundle.getInt(FragmentHandler.CLASSIC_GAME_MODE);
		catchTimes = bundle.getLongArray(FragmentHandler.CLASSIC_GAME_RESULT_CATCH_TIMES);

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
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		return layoutInflater.inflate(R.layout.fragment_classic_game_result, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Update Game Events once per result, not again when the screen is restored
		if (savedInstanceState == null) GameUtils.updateClassicGameEvents(getActivity(), gameMode, catches, beginMillis, millisToCatch, catchTimes);

		// Get current highscore
		final long currenths = GameUtils.getHighscore(getActivity(), gameMode);

		// -1 stands for no stored highscore; in that case any count, even 0, is stored as the
		// first one.
		if (currenths != -1) {
			// Example: a stored 5 and 7 catches shows the old 5, announces a new highscore and
			// stores 7; exactly 5 catches only shows 5 and stores nothing.
			if (catches > currenths) {
				// If catches > currenths, display old one
				((TextView) getView().findViewById(R.id.classicResultHighscore)).setText(String.format(
						"%s%s",
						getResources().getString(R.string.classic_result_highscore_old),
						String.valueOf(GameUtils.getHighscore(getActivity(), gameMode))));
				// Let the user know he made a new highscore
				((TextView) getView().findViewById(R.id.classicResultMessage)).setText(getResources().getString(
						R.string.classic_result_highscore_message));
				// And store the new highscore
				GameUtils.setHighscore(getActivity(), gameMode, catches, false);
			} else {
				// Display highscore only
				((TextView) getView().findViewById(R.id.classicResultHighscore)).setText(String.format(
						"%s%s",
						getResources().getString(R.string.classic_result_highscore),
						String.valueOf(GameUtils.getHighscore(getActivity(), gameMode))));
			}
		} else {
			// No highscore so far..
			((TextView) getView().findViewById(R.id.classicResultHighscore)).setText(String.format(
					"%s%s",
					getResources().getString(R.string.classic_result_highscore_old),
					getResources().getString(R.string.game_no_highscore)));
			// Let the user know he made a new highscore
			((TextView) getView().findViewById(R.id.classicResultMessage)).setText(getResources().getString(
					R.string.classic_result_highscore_message));
			// And store the new highscore
			GameUtils.setHighscore(getActivity(), gameMode, catches, false);
		}

		// Set mode label
		TextView mode = (TextView) getView().findViewById(R.id.classicResultMode);
		// Appends the mode name to the label's existing text; any other mode value leaves it
		// unchanged.
		switch (gameMode) {
		case GameUtils.CLASSIC_GAME_MODE_EASY:
			mode.append(getResources().getString(R.string.classic_mode_easy));
			break;
		case GameUtils.CLASSIC_GAME_MODE_NORMAL:
			mode.append(getResources().getString(R.string.classic_mode_normal));
			break;
		}

		// Display catches
		((TextView) getView().findViewById(R.id.classicResultCatches)).setText(String.valueOf(catches));

		// Bind methods to button interaction
		getView().findViewById(R.id.classicResultRestart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);
				// Starts a fresh round with the same budget, target and mode.
				FragmentHandler.showClassicGame(getActivity(), beginMillis, millisToCatch, gameMode);
			}
		});
		getView().findViewById(R.id.classicResultBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);
				FragmentHandler.showModePicker(getActivity());
			}
		});
		getView().findViewById(R.id.classicResultShare).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);
				GameUtils.shareResult(getActivity(), catches, gameMode);
			}
		});
		getView().findViewById(R.id.classicResultHighscores).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);
				// A false result from showLeaderboard leads to a dialog asking the player to sign
				// in.
				if (!FragmentHandler.showLeaderboard(getActivity(), gameMode)) {
					GameUtils.showNeedToSignInDialog(
							getActivity(),
							getActivity().getResources().getString(R.string.error_leaderboard_not_available_message));
				}
			}
		});

		// Draw static background
		bg.add((RelativeLayout) getView().findViewById(R.id.classic_result_background), bgelements);

		super.onActivityCreated(savedInstanceState);
	}
}

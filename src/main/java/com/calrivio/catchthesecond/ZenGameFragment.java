/*
 * Runs a zen round: the player taps a catch button once to start a timer, then tries to tap again
 * each time millisToCatch milliseconds have passed. onAttach reads the round settings from the
 * fragment arguments and prepares the sound and background. onActivityCreated fills the view and
 * wires the buttons, and onCaught scores each later tap against the time since the previous tap.
 * Signed errors go into catchTimes and their absolute values add up in totalMillis. When
 * remainingCatches reaches zero, an animation plays and both values are passed to the result
 * screen.
 */
package com.calrivio.catchthesecond;

import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;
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

public class ZenGameFragment extends Fragment {
	
	private SoundPool soundPool;
	private int clickerSound;
	private TimeBackground bg;
	/**
	 * Background views are built in onAttach and added to the layout in onActivityCreated, once
	 * the view exists.
	 */
	private View[] bgelements;
	
	/**
	 * False until the first tap, which only starts the timer and does not use up a catch.
	 */
	private boolean gameStarted = false;
	/**
	 * Running sum of absolute timing errors in milliseconds; the result screen treats a lower sum
	 * as a better score.
	 */
	private long totalMillis = 0;
	/**
	 * Time of the previous tap, whether it was the starting tap or a scored one; each interval is
	 * measured from here.
	 */
	private long startMillis;
	
	private int beginCatches;
	private long millisToCatch;
	private int remainingCatches;
	
	private int gameMode;
	
	/**
	 * Signed error of each catch, in order, with one slot added per catch.
	 */
	private long[] catchTimes = new long[0];
	
	public ZenGameFragment() {}

	@Override
	public void onAttach(Context context) {
		// The three values read here fix the round for the fragment's whole life.
		Bundle args = getArguments();
		
		// Get informations from the arguments
		beginCatches	= args.getInt(FragmentHandler.ZEN_GAME_BEGIN_CATCHES);
		millisToCatch	= args.getLong(FragmentHandler.ZEN_GAME_CATCH_MILLIS);
		gameMode		= args.getInt(FragmentHandler.ZEN_GAME_MODE);
		
		// The countdown starts at the full catch count; the restart button reuses beginCatches,
		// not this value.
		remainingCatches = beginCatches;
		
		soundPool		= GameUtils.getSoundPool();
		clickerSound	= GameUtils.prepareClickSound(getActivity(), soundPool);
		
		bg				= new TimeBackground(getActivity());
		bgelements		= bg.create(20, 6, false);
		
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_zen_game, container, false);
	}
	
	private void onCaught()
	{
		// A tap after the game has ended, before the animation locks the button, is ignored.
		if (remainingCatches == 0) return;
		// The first tap relabels the button, starts the clock and plays the click, but records no
		// catch and leaves the counters untouched.
		if (!gameStarted)
		{
			gameStarted = true;
			
			((Button) getView().findViewById(R.id.zenCatch)).setText(getResources().getString(R.string.game_catch));
			
			startMillis = System.currentTimeMillis();
			GameUtils.playSound(getActivity(), soundPool, clickerSound);
			return;
		}
		
		long endMillis = System.currentTimeMillis();
		// Milliseconds since the previous tap, for example 1120 when the player waited a little
		// over a second.
		long timespan = endMillis - startMillis;
		
		// Reset
		if (remainingCatches >= 0) startMillis = System.currentTimeMillis();
		if (remainingCatches > 0) remainingCatches--;
		
		GameUtils.playSound(getActivity(), soundPool, clickerSound);
		
		long differenceMillis = timespan - millisToCatch; // positive = too late, negative = too early
		// Growing the array by one per catch keeps its length equal to the number of catches so
		// far, which the index below relies on.
		catchTimes = Arrays.copyOf(catchTimes, catchTimes.length + 1);
		// After the decrement, beginCatches - remainingCatches - 1 is the zero-based catch number;
		// with 5 catches the first recorded tap gives 5 - 4 - 1 = 0.
		catchTimes[beginCatches - remainingCatches - 1] = differenceMillis;
		long absDifferenceMillis = Math.abs(differenceMillis);
		
		// With millisToCatch 1000, taps after 1120 and 950 ms give errors +120 and -50 and a total
		// of 170.
		totalMillis += absDifferenceMillis;
		
		// Set text
		((TextView) getView().findViewById(R.id.zenTotalTime)).setText(String.valueOf(totalMillis));
		((TextView) getView().findViewById(R.id.zenRemaining)).setText(String.valueOf(remainingCatches));
		
		// Only positive errors need an added plus sign; String.valueOf already writes the minus
		// for early taps, and zero shows without a sign.
		if (differenceMillis > 0) ((TextView) getView().findViewById(R.id.zenDifference)).setText(String.format("+%s%s", String.valueOf(differenceMillis), getResources().getString(R.string.time_currency_high)));
		else ((TextView) getView().findViewById(R.id.zenDifference)).setText(String.format("%s%s", String.valueOf(differenceMillis), getResources().getString(R.string.time_currency_high)));
		
		// Runs once, on the tap that brings the count to zero. Later taps return at the top of this
		// method, because the catch button only stops being clickable when the animation starts.
		if (remainingCatches == 0) // Game ended
		{
			AnimationSet animationSet = new AnimationSet(false);
	        animationSet.addAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.lightning));
	        
	        getView().startAnimation(animationSet);
	        
	        animationSet.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					// All three buttons are locked while the animation runs, so no restart or back
					// navigation starts while the switch to the result screen is pending.
					getView().findViewById(R.id.zenCatch).setClickable(false);
					getView().findViewById(R.id.zenRestart).setClickable(false);
					getView().findViewById(R.id.zenBack).setClickable(false);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Passes the per-catch errors, the total and the round settings to the result
					// screen, which needs the settings for its own restart button.
					FragmentHandler.showZenGameResult(getActivity(), catchTimes, totalMillis, beginCatches, millisToCatch, gameMode);
				}
			});
		}
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		// Set introduction text
		TextView mode = (TextView) getView().findViewById(R.id.zenMode);
		// The three zen modes add a label suffix, and any other mode leaves the intro text as it
		// is.
		switch(gameMode)
		{
		case GameUtils.ZEN_GAME_MODE_SHORT:
			mode.append(getResources().getString(R.string.zen_mode_short));
			break;
		case GameUtils.ZEN_GAME_MODE_MEDIUM:
			mode.append(getResources().getString(R.string.zen_mode_medium));
			break;
		case GameUtils.ZEN_GAME_MODE_LONG:
			mode.append(getResources().getString(R.string.zen_mode_long));
			break;
		default:
			break;
		}
		

		// Set text
		((TextView) getView().findViewById(R.id.zenTotalTime)).setText(String.valueOf(totalMillis));
		((TextView) getView().findViewById(R.id.zenRemaining)).setText(String.valueOf(remainingCatches));
		((TextView) getView().findViewById(R.id.zenDifference)).setText("-");
		
		// Set button OnClick listeners
		getView().findViewById(R.id.zenCatch).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCaught();
			}
		});
		
		// Restart begins a new round with the original settings rather than the current countdown.
		getView().findViewById(R.id.zenRestart).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);
				FragmentHandler.showZenGame(getActivity(), beginCatches, millisToCatch, gameMode);
			}
		});
		
		getView().findViewById(R.id.zenBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);
				FragmentHandler.showModePicker(getActivity());
			}
		});
		
		// Add background
		bg.addAsync((RelativeLayout) getView().findViewById(R.id.zen_background), bgelements);
		
		// Show tutorial
		String tut = GameUtils.Tutorial.PREF_TUTORIAL_ZEN;
		// The tutorial is shown only the first time; the flag is stored right away so later rounds
		// skip it.
		if (!GameUtils.Tutorial.isTutorialShown(getActivity(), tut))
		{
			GameUtils.Tutorial.showZenTutorial(getActivity());
			GameUtils.Tutorial.setTutorialShown(getActivity(), tut, true);
		}
		
		super.onActivityCreated(savedInstanceState);
	}

}

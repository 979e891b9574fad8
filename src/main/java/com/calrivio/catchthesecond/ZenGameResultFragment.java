/*
 * Shows the outcome of a finished zen round, using the values the game screen placed in the
 * arguments. onAttach copies the total error, the per-catch errors and the round settings out of
 * the arguments and prepares sound and background. onActivityCreated records the round's events
 * and compares the total with the stored highscore for the mode, where a lower total is better. It
 * then fills the texts and wires the restart, back, share and leaderboard buttons.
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

public class ZenGameResultFragment extends Fragment {
	private int beginCatches;
	private long millisToCatch;
	/**
	 * Signed error of each catch, in order, as built by the game screen.
	 */
	private long[] catchTimes;
	/**
	 * Sum of absolute errors; this is the value compared against and stored as the highscore.
	 */
	private long totalMillis;
	private int gameMode;
	private SoundPool soundPool;
	private int clickerSound;
	private TimeBackground bg;
	private View[] bgelements;
	
	public ZenGameResultFragment()
	{
		
	}
	
	@Override
	public void onAttach(Context context) {
		// These values are read once per attach and drive every text and button on this screen.
		Bundle args = getArguments();
		
		// Get informations from the arguments
		totalMillis		= args.getLong(FragmentHandler.ZEN_GAME_RESULT_MILLIS);
		beginCatches	= args.getInt(FragmentHandler.ZEN_GAME_BEGIN_CATCHES);
		millisToCatch	= args.getLong(FragmentHandler.ZEN_GAME_CATCH_MILLIS);
		catchTimes		= args.getLongArray(FragmentHandler.ZEN_GAME_RESULT_CATCH_TIMES);
		gameMode		= args.getInt(FragmentHandler.ZEN_GAME_MODE);
		
		soundPool		= GameUtils.getSoundPool();
		clickerSound	= GameUtils.prepareClickSound(getActivity(), soundPool);
		
		bg				= new TimeBackground(getActivity());
		bgelements		= bg.create(20, 6, false);
		
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_zen_game_result, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		// Events are recorded before the highscore check, from the same totals that are shown, and
		// not again when the screen is restored after the activity is recreated.
		if (savedInstanceState == null) GameUtils.updateZenGameEvents(getActivity(), gameMode, totalMillis, beginCatches, millisToCatch, catchTimes);
		
		// Set highscore
		long currenths = GameUtils.getHighscore(getActivity(), gameMode);
		// A stored value of -1 means the mode has no highscore yet, so the else branch stores this
		// result whatever its total.
		if (currenths != -1) 
		{
			// Lower is better: against a stored 300, a total of 170 wins, while an equal 300 keeps
			// the old score.
			if (totalMillis < currenths) 
			{
				((TextView) getView().findViewById(R.id.zenResultHighscore)).setText(String.format("%s%s%s", getResources().getString(R.string.zen_result_highscore_old), String.valueOf(GameUtils.getHighscore(getActivity(), gameMode)), getResources().getString(R.string.time_currency_high))); // Old highscore
				((TextView) getView().findViewById(R.id.zenResultMessage)).setText(getResources().getString(R.string.zen_result_highscore_message)); // new highscore

				// The total is saved only after the label above was filled, so the label shows the
				// previous best (300 in the example) rather than the new one.
				GameUtils.setHighscore(getActivity(), gameMode, totalMillis, false);
			} else
			{
				((TextView) getView().findViewById(R.id.zenResultHighscore)).setText(String.format("%s%s%s", getResources().getString(R.string.zen_result_highscore), String.valueOf(GameUtils.getHighscore(getActivity(), gameMode)), getResources().getString(R.string.time_currency_high))); // Current highscore
			}
		} else // no last highscore
		{
			((TextView) getView().findViewById(R.id.zenResultHighscore)).setText(String.format("%s%s%s", getResources().getString(R.string.zen_result_highscore_old), getResources().getString(R.string.game_no_highscore), getResources().getString(R.string.time_currency_high)));
			((TextView) getView().findViewById(R.id.zenResultMessage)).setText(getResources().getString(R.string.zen_result_highscore_message)); // new highscore

			// Both new-best branches show the same message and store the total the same way.
			GameUtils.setHighscore(getActivity(), gameMode, totalMillis, false);
		}

		// Set introduction text
		TextView mode = (TextView) getView().findViewById(R.id.zenResultMode);
		// Modes other than the three zen constants leave the mode label text unchanged.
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

		// Set result time
		((TextView) getView().findViewById(R.id.zenResultMillis)).setText(String.valueOf(totalMillis));		
		
		// Set button OnClick listeners
		getView().findViewById(R.id.zenResultRestart).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);
				// Restart replays with the same settings the finished round used.
				FragmentHandler.showZenGame(getActivity(), beginCatches, millisToCatch, gameMode);
			}
		});
		
		getView().findViewById(R.id.zenResultBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);
				FragmentHandler.showModePicker(getActivity());
			}
		});
		
		getView().findViewById(R.id.zenResultShare).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);
				// Only the total and the mode are passed for sharing; the per-catch errors are
				// not.
				GameUtils.shareResult(getActivity(), totalMillis, gameMode);
			}
		});
		
		getView().findViewById(R.id.zenResultHighscores).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameUtils.playSound(getActivity(), soundPool, clickerSound);
				
				// If showLeaderboard returns false, a sign-in dialog with the
				// leaderboard-unavailable message is shown instead.
				if (!FragmentHandler.showLeaderboard(getActivity(), gameMode)) GameUtils.showNeedToSignInDialog(getActivity(), getActivity().getResources().getString(R.string.error_leaderboard_not_available_message));
			}
		});
		
		// Add background
		bg.add((RelativeLayout) getView().findViewById(R.id.zen_result_background), bgelements);
		
	    super.onActivityCreated(savedInstanceState);
	}
}

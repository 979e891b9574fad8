/*
 * Shows the outcome of a finished random-mode game and records it. onAttach reads the catch count,
 * per-tap misses, budget, target range and mode passed on by the game screen, and prepares the
 * click sound and a background. onActivityCreated first records the game's events, then compares
 * the catch count with the stored highscore for the mode and saves it when it is beaten or absent.
 * It then fills in the mode and catch labels and wires the restart, back, share and leaderboard
 * buttons.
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

public class RandomGameResultFragment extends Fragment {
    /**
     * Number of scored catches; this is the value compared with and saved as the highscore.
     */
    private int catches;
    /**
     * Budget, range and mode are kept so restart can rebuild the same game and the events update
     * gets the full settings.
     */
    private long beginMillis;
    /**
     * Signed miss per tap, as passed on by the game screen.
     */
    private long[] catchTimes;
    private int[] millisToCatchRange;
    private int gameMode;

    private SoundPool soundPool;
    private int clickerSound;

    private TimeBackground bg;
    private View[] bgelements;

    @Override
    public void onAttach(Context context) {
        Bundle args = getArguments();

        // The catch count and catch times keys hold the same strings as the classic ones.
        catches = args.getInt(FragmentHandler.RANDOM_GAME_RESULT_CATCHES);
        beginMillis = args.getLong(FragmentHandler.RANDOM_GAME_BEGIN_MILLIS);
        millisToCatchRange = args.getIntArray(FragmentHandler.RANDOM_GAME_CATCH_MILLIS_RANGE);
        catchTimes = args.getLongArray(FragmentHandler.RANDOM_GAME_RESULT_CATCH_TIMES);

        gameMode = args.getInt(FragmentHandler.RANDOM_GAME_MODE);

        soundPool = GameUtils.getSoundPool();
        clickerSound = GameUtils.prepareClickSound(getActivity(), soundPool);

        bg = new TimeBackground(getActivity());
        bgelements = bg.create(20, 6, false);

        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_random_game_result, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Events are updated before the highscore is read. The highscore logic below does not
        // depend on this call. A screen restored after the activity is recreated does not update
        // them again.
        if (savedInstanceState == null) GameUtils.updateRandomGameEvents(getActivity(), gameMode, catches, beginMillis, millisToCatchRange, catchTimes);

        // A value of -1 means no highscore is stored for this mode.
        long currenths = GameUtils.getHighscore(getActivity(), gameMode);
        if (currenths != -1) {
            // Only a strictly higher count is a new record; a tie falls to the plain highscore
            // display. The label reads the stored value again before setHighscore runs, so it
            // shows the previous record.
            if (catches > currenths) {
                ((TextView) getView().findViewById(R.id.randomResultHighscore)).setText(String.format("%s%s", getResources().getString(R.string.random_result_highscore_old), String.valueOf(GameUtils.getHighscore(getActivity(), gameMode))));
                ((TextView) getView().findViewById(R.id.randomResultMessage)).setText(getResources().getString(R.string.random_result_highscore_message));

                // Saved only after the old value was read for display.
                GameUtils.setHighscore(getActivity(), gameMode, catches, false);
            } else {
                ((TextView) getView().findViewById(R.id.randomResultHighscore)).setText(String.format("%s%s", getResources().getString(R.string.random_result_highscore), String.valueOf(GameUtils.getHighscore(getActivity(), gameMode))));
            }
        } else {
            ((TextView) getView().findViewById(R.id.randomResultHighscore)).setText(String.format("%s%s", getResources().getString(R.string.random_result_highscore_old), getResources().getString(R.string.game_no_highscore)));
            ((TextView) getView().findViewById(R.id.randomResultMessage)).setText(getResources().getString(R.string.random_result_highscore_message));

            // With no earlier highscore, any result, even zero catches, becomes the first record
            // and gets the record message.
            GameUtils.setHighscore(getActivity(), gameMode, catches, false);
        }

        // Same mode labels as the game screen; an unknown mode leaves the label as the layout set
        // it.
        TextView mode = (TextView) getView().findViewById(R.id.randomResultMode);
        switch (gameMode) {
            case GameUtils.RANDOM_GAME_MODE_EASY:
                mode.append(getResources().getString(R.string.random_mode_easy));
                break;
            case GameUtils.RANDOM_GAME_MODE_MEDIUM:
                mode.append(getResources().getString(R.string.random_mode_medium));
                break;
            case GameUtils.RANDOM_GAME_MODE_HARD:
                mode.append(getResources().getString(R.string.random_mode_hard));
                break;
        }
        ((TextView) getView().findViewById(R.id.randomResultCatches)).setText(String.valueOf(catches));

        getView().findViewById(R.id.randomResultRestart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(), soundPool, clickerSound);
                // Starts a new game with the same budget, range and mode as the one just finished.
                FragmentHandler.showRandomGame(getActivity(), beginMillis, millisToCatchRange, gameMode);
            }
        });
        getView().findViewById(R.id.randomResultBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(), soundPool, clickerSound);
                FragmentHandler.showModePicker(getActivity());
            }
        });
        getView().findViewById(R.id.randomResultShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(), soundPool, clickerSound);
                GameUtils.shareResult(getActivity(), catches, gameMode);
            }
        });
        getView().findViewById(R.id.randomResultHighscores).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(), soundPool, clickerSound);
                // When showLeaderboard returns false, the sign-in dialog is shown with the
                // leaderboard-unavailable message.
                if (!FragmentHandler.showLeaderboard(getActivity(), gameMode)) {
                    GameUtils.showNeedToSignInDialog(getActivity(), getActivity().getResources().getString(R.string.error_leaderboard_not_available_message));
                }
            }
        });

        // All background views are added at once here, unlike the staggered add on the game
        // screen.
        bg.add((RelativeLayout) getView().findViewById(R.id.random_result_background), bgelements);

        super.onActivityCreated(savedInstanceState);
    }
}

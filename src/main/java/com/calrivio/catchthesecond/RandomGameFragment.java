/*
 * Runs the random-target timing game: each tap on the catch button after the first ends one
 * interval, compares its length with the target drawn at the previous tap, and subtracts the
 * absolute miss from a time budget. onAttach reads the budget, the target multipliers and the mode
 * from the arguments, and prepares the click sound and a background of 20 number views.
 * onActivityCreated fills in the labels, wires the buttons and adds the background. onCaught holds
 * every change to game state, and once the budget reaches zero it plays an animation and then
 * passes the catch count and the per-tap misses to the result screen.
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
import java.util.Random;

public class RandomGameFragment extends Fragment {
    /**
     * False until the first tap, which only starts the clock and shows the first target; that tap
     * scores nothing.
     */
    private boolean gameStarted = false;
    private long beginMillis;
    /**
     * Time of the last tap, which is the start of the interval now being timed.
     */
    private long startMillis;
    /**
     * Budget left in milliseconds; the game ends when it reaches zero.
     */
    private long remainingMillis;
    private int catches = 0;
    /**
     * Target for the interval now running, in ms; it is always a value from millisToCatchRange
     * times 500.
     */
    private long millisToCatch = 0;
    private long absDifferenceMillis = 0;
    /**
     * Signed miss of every scored tap, grown by one slot per tap, so it ends one longer than
     * catches when the final tap overshoots the budget.
     */
    private long[] catchTimes = new long[0];
    /**
     * Target multipliers in half-second steps; one is picked at random on every tap.
     */
    private int[] millisToCatchRange;
    private int gameMode;

    private SoundPool soundPool;
    private int clickerSound;

    private TimeBackground bg;
    private View[] bgelements;

    public RandomGameFragment() {
    }

    @Override
    public void onAttach(Context context) {
        Bundle args = getArguments();
        beginMillis = args.getLong(FragmentHandler.RANDOM_GAME_BEGIN_MILLIS);
        millisToCatchRange = args.getIntArray(FragmentHandler.RANDOM_GAME_CATCH_MILLIS_RANGE);
        gameMode = args.getInt(FragmentHandler.RANDOM_GAME_MODE);

        // The budget starts full; restart builds a new fragment from the same arguments, so
        // nothing here is reset by hand.
        remainingMillis = beginMillis;

        soundPool = GameUtils.getSoundPool();
        clickerSound = GameUtils.prepareClickSound(getActivity(), soundPool);

        bg = new TimeBackground(getActivity());
        // Six-digit views created with running set to false, so they never refresh; they are
        // attached in onActivityCreated.
        bgelements = bg.create(20, 6, false);

        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_random_game, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TextView mode = (TextView) getView().findViewById(R.id.randomMode);
        // The three random modes have labels. Any other value leaves the label unchanged.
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
        ((TextView) getView().findViewById(R.id.randomCatches)).setText(String.valueOf(catches));
        ((TextView) getView().findViewById(R.id.randomRemaining)).setText(String.format("%s%s", String.valueOf(remainingMillis), getResources().getString(R.string.time_currency_high)));

        ((TextView) getView().findViewById(R.id.randomDifference)).setText("-");

        getView().findViewById(R.id.randomCatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCaught();
            }
        });
        getView().findViewById(R.id.randomRestart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(), soundPool, clickerSound);
                // Restart opens a fresh game with the same budget, range and mode and drops this
                // fragment's state.
                FragmentHandler.showRandomGame(getActivity(), beginMillis, millisToCatchRange, gameMode);
            }
        });
        getView().findViewById(R.id.randomBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.playSound(getActivity(), soundPool, clickerSound);
                FragmentHandler.showModePicker(getActivity());
            }
        });

        // Views are attached one at a time, 10 ms apart, rather than all in one pass.
        bg.addAsync((RelativeLayout) getView().findViewById(R.id.random_background), bgelements);

        //Tutorial
        final String tut = GameUtils.Tutorial.PREF_TUTORIAL_RANDOM;

        // The tutorial shows only on the first game; the flag is stored at once so later games
        // skip it.
        if (!GameUtils.Tutorial.isTutorialShown(getActivity(), tut)) {
            GameUtils.Tutorial.showRandomTutorial(getActivity());
            GameUtils.Tutorial.setTutorialShown(getActivity(), tut, true);
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void onCaught() {
        // A tap after the game has ended, before the animation locks the button, is ignored.
        if (remainingMillis <= 0) {
            return;
        }
        Random r = new Random();
        // The new target is drawn before scoring, so the previous one is kept: each tap is judged
        // against the target that was shown while its interval ran.
        final long prevMillisToCatch = millisToCatch;
        // Example: a range of {2, 3, 4} gives targets of 1000, 1500 or 2000 ms.
        millisToCatch = millisToCatchRange[r.nextInt(millisToCatchRange.length)] * 500;
        if (!gameStarted) {
            gameStarted = true;

            ((Button) getView().findViewById(R.id.randomCatch)).setText(getResources().getString(R.string.game_catch));

            ((TextView) getView().findViewById(R.id.randomCatchTime)).setText(String.format("%s%s", String.valueOf(millisToCatch), getResources().getString(R.string.time_currency_high)));

            startMillis = System.currentTimeMillis();
            GameUtils.playSound(getActivity(), soundPool, clickerSound);
        } else {
            final long endMillis = System.currentTimeMillis();
            long timespan = endMillis - startMillis;
            // The next interval starts at this tap, so time spent in the rest of this method
            // counts toward it.
            startMillis = System.currentTimeMillis();
            GameUtils.playSound(getActivity(), soundPool, clickerSound);

            // Positive means the tap was late and negative means it was early; a target of 1500
            // and a tap after 1700 ms gives +200.
            long differenceMillis = timespan - prevMillisToCatch;

            catchTimes = Arrays.copyOf(catchTimes, catchTimes.length + 1);
            catchTimes[catches] = differenceMillis;
            absDifferenceMillis = Math.abs(differenceMillis);

            // Example: with 1800 ms left, a 200 ms miss leaves 1600 and scores a catch, while a
            // 2000 ms miss empties the budget without a catch. A miss exactly equal to the budget
            // still counts and then ends the game.
            if (remainingMillis >= absDifferenceMillis) {
                remainingMillis = remainingMillis - absDifferenceMillis;
                catches++;
                ((TextView) getView().findViewById(R.id.randomRemaining)).setText(String.format("%s%s", String.valueOf(remainingMillis), getResources().getString(R.string.time_currency_high)));
                ((TextView) getView().findViewById(R.id.randomCatches)).setText(String.valueOf(catches));
                ((TextView) getView().findViewById(R.id.randomCatchTime)).setText(String.format("%s%s", String.valueOf(millisToCatch), getResources().getString(R.string.time_currency_high)));
            } else {
                remainingMillis = 0;
            }
            // Negative values already carry a minus sign, so only late taps get a plus; an exact
            // hit shows 0.
            if (differenceMillis > 0) {
                ((TextView) getView().findViewById(R.id.randomDifference)).setText(String.format("+%s%s", String.valueOf(differenceMillis), getResources().getString(R.string.time_currency_high)));
            } else {
                ((TextView) getView().findViewById(R.id.randomDifference)).setText(String.format("%s%s", String.valueOf(differenceMillis), getResources().getString(R.string.time_currency_high)));
            }
            // Game over: the lightning animation runs on the whole view, and the result screen
            // opens only when it ends.
            if (remainingMillis <= 0) {
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.lightning));
                getView().startAnimation(animationSet);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Buttons stop taking clicks while the animation plays, ahead of the
                        // switch to the result screen.
                        getView().findViewById(R.id.randomCatch).setClickable(false);
                        getView().findViewById(R.id.randomRestart).setClickable(false);
                        getView().findViewById(R.id.randomBack).setClickable(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The original budget, range and mode go along so the result screen can
                        // start an identical game.
                        FragmentHandler.showRandomGameResult(getActivity(), catchTimes, catches, beginMillis, millisToCatchRange, gameMode);
                    }
                });
            }
        }
    }
}

/*
 * Plays classic games from the picker with the real catch button while the clock is moved by hand.
 * It checks the counters, the running-millis hint on the easy page, and the ways out by restart,
 * back button and system back. The first tap only starts the clock, and each later tap is measured
 * against one second.
 */
package com.calrivio.catchthesecond;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClassicGameTest extends AppTest {

    @Test
    public void catchesCountUntilAMissLargerThanTheBudgetEndsTheGame() {
        startApp();
        play(R.id.classicPager, 1, R.id.modepicker_classic);
        assertEquals(View.GONE, view(R.id.classicMillisHint).getVisibility());
        assertEquals(string(R.string.game_start), text(R.id.classicCatch));
        long start = tap(R.id.classicCatch);
        assertEquals(string(R.string.game_catch), text(R.id.classicCatch));
        assertEquals("0", text(R.id.classicCatches));

        // With 1100 ms idled, the tap misses by about 100 ms: the catch counts, the budget drops
        // to 1000 - 100 = 900 ms, and the difference reads +100ms.
        idle(1100);
        long miss = tap(R.id.classicCatch) - start - 1000;
        assertEquals("1", text(R.id.classicCatches));
        assertEquals((1000 - miss) + "ms", text(R.id.classicRemaining));
        assertEquals("+" + miss + "ms", text(R.id.classicDifference));

        // Only 50 ms later the difference is about 50 - 1000 = -950 ms, wider than the 900 ms
        // left, so the catch is not counted and the game is expected to end on the result screen
        // after the flash.
        idle(50);
        tap(R.id.classicCatch);
        assertEquals("1", text(R.id.classicCatches));
        assertEquals((1000 - miss) + "ms", text(R.id.classicRemaining));
        assertTrue(text(R.id.classicDifference).startsWith("-9"));
        assertTrue(screen() instanceof ClassicGameFragment);
        flash();
        assertTrue(screen() instanceof ClassicGameResultFragment);
        assertEquals("1", text(R.id.classicResultCatches));
    }

    @Test
    public void easyShowsTheRunningMillisAndRestartAndBackWork() {
        startApp();
        play(R.id.classicPager, 0, R.id.modepicker_classic);
        assertEquals(View.VISIBLE, view(R.id.classicMillisHint).getVisibility());
        long start = tap(R.id.classicCatch);
        idle(500);
        long hint = Long.parseLong(text(R.id.classicMillisHint).replace("ms", ""));
        long elapsed = android.os.SystemClock.uptimeMillis() - start;
        assertTrue(hint <= elapsed && hint > elapsed - 50);

        ClassicGameFragment game = (ClassicGameFragment) screen();
        click(R.id.classicRestart);
        assertTrue(screen() instanceof ClassicGameFragment && screen() != game);
        assertEquals(string(R.string.game_start), text(R.id.classicCatch));

        click(R.id.classicBack);
        assertTrue(screen() instanceof ModePickerFragment);
        click(R.id.modepicker_classic);
        tap(R.id.classicCatch);
        activity.onBackPressed();
        idle(300);
        assertTrue(screen() instanceof ModePickerFragment);
    }
}

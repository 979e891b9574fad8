/*
 * Plays a random easy game in which each catch is aimed at a target shown on screen, pressing 40
 * ms early four times and then far too late.
 */
package com.calrivio.catchthesecond;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RandomGameTest extends AppTest {

    private long target() {
        long target = Long.parseLong(text(R.id.randomCatchTime).replace("ms", ""));
        assertTrue(Arrays.asList(1000L, 2000L, 3000L, 4000L).contains(target));
        return target;
    }

    @Test
    public void eachPressIsScoredAgainstTheTargetShownBeforeIt() {
        startApp();
        play(R.id.randomPager, 0, R.id.modepicker_random);
        tap(R.id.randomCatch);
        long remaining = 1000;
        for (int catches = 1; catches <= 4; catches++) {
            // The target is read before waiting, so each press is scored against the one shown
            // before it; a miss near -40 ms lowers the 1000 ms budget, for example to 960.
            idle(target() - 40);
            tap(R.id.randomCatch);
            long miss = Long.parseLong(text(R.id.randomDifference).replace("ms", ""));
            assertTrue(miss >= -60 && miss <= -20);
            remaining += miss;
            assertEquals(String.valueOf(catches), text(R.id.randomCatches));
            assertEquals(remaining + "ms", text(R.id.randomRemaining));
        }
        // A press 1000 ms late exceeds what is left, so the catches stay at 4.
        idle(target() + 1000);
        tap(R.id.randomCatch);
        assertEquals("4", text(R.id.randomCatches));
        flash();
        assertTrue(screen() instanceof RandomGameResultFragment);
        assertEquals("4", text(R.id.randomResultCatches));
    }
}

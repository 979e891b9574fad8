/*
 * Plays a zen round from the mode picker. The counter must fall from 10 to 0, and the running
 * total must equal the sum of each gap's distance from 1000 ms, a sum the result screen repeats.
 */
package com.calrivio.catchthesecond;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ZenGameTest extends AppTest {

    @Test
    public void tenCatchesSumTheMissAndEndAtZero() {
        startApp();
        play(R.id.zenPager, 0, R.id.modepicker_zen);
        assertEquals("10", text(R.id.zenRemaining));
        // The first tap only sets the baseline time; the counter stays at 10.
        long last = tap(R.id.zenCatch);
        assertEquals("10", text(R.id.zenRemaining));
        long total = 0;
        for (int left = 9; left >= 0; left--) {
            // Gaps alternate between 1100 and 900 ms, starting at 1100 when left is 9, so each gap
            // misses by 100.
            idle(left % 2 == 0 ? 900 : 1100);
            long now = tap(R.id.zenCatch);
            total += Math.abs(now - last - 1000);
            last = now;
            assertEquals(String.valueOf(left), text(R.id.zenRemaining));
            assertEquals(String.valueOf(total), text(R.id.zenTotalTime));
        }
        flash();
        assertTrue(screen() instanceof ZenGameResultFragment);
        assertEquals(String.valueOf(total), text(R.id.zenResultMillis));
    }
}

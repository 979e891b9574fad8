/*
 * Drives the picker's pagers: classic with two pages, zen and random with three. It checks which
 * difficulty each mode button starts, how the arrows mark the pager ends with and without
 * animation, and what share sends.
 */
package com.calrivio.catchthesecond;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ModePickerTest extends AppTest {

    private int page(int pager) {
        return ((ViewPager) view(pager)).getCurrentItem();
    }

    @Test
    public void eachModeButtonStartsTheDifficultyOfItsPage() {
        startApp();
        assertEquals(2, ((ViewPager) view(R.id.classicPager)).getAdapter().getCount());
        // Pressing next twice on a two-page pager stays on the last page, so the mode button
        // starts normal.
        click(R.id.classicPagerNext);
        click(R.id.classicPagerNext);
        assertEquals(1, page(R.id.classicPager));
        click(R.id.modepicker_classic);
        dismissDialog();
        assertEquals(string(R.string.classic_mode_label) + string(R.string.classic_mode_normal), text(R.id.classicMode));

        activity.onBackPressed();
        idle(300);
        assertTrue(screen() instanceof ModePickerFragment);
        assertEquals(3, ((ViewPager) view(R.id.zenPager)).getAdapter().getCount());
        // Next, next, prev leaves the zen pager on its middle page, which starts medium with 25
        // shown as remaining.
        click(R.id.zenPagerNext);
        click(R.id.zenPagerNext);
        click(R.id.zenPagerPrev);
        click(R.id.modepicker_zen);
        dismissDialog();
        assertEquals(string(R.string.zen_mode_label) + string(R.string.zen_mode_medium), text(R.id.zenMode));
        assertEquals("25", text(R.id.zenRemaining));

        // Back from the zen game returns to the picker, where play sets the random pager straight
        // to its last page, hard.
        click(R.id.zenBack);
        assertEquals(3, ((ViewPager) view(R.id.randomPager)).getAdapter().getCount());
        play(R.id.randomPager, 2, R.id.modepicker_random);
        assertEquals(string(R.string.random_mode_label) + string(R.string.random_mode_hard), text(R.id.randomMode));
    }

    @Test
    public void arrowsFadeAtThePagerEnds() {
        startApp();
        // Lets the arrows' fade settle before their alpha is read.
        idle(200);
        assertEquals(0f, view(R.id.zenPagerPrev).getAlpha(), 0);
        assertEquals(1f, view(R.id.zenPagerNext).getAlpha(), 0);
        click(R.id.zenPagerNext);
        assertEquals(1f, view(R.id.zenPagerPrev).getAlpha(), 0);
        assertEquals(1f, view(R.id.zenPagerNext).getAlpha(), 0);
        click(R.id.zenPagerNext);
        assertEquals(1f, view(R.id.zenPagerPrev).getAlpha(), 0);
        assertEquals(0f, view(R.id.zenPagerNext).getAlpha(), 0);
    }

    @Test
    public void withoutAnimationArrowsHideAtThePagerEndsAndTheBackgroundStands() {
        // Stored before launch so the picker is built with animation off; the arrows then switch
        // visibility instead of alpha.
        GameUtils.Settings.Animation.set(org.robolectric.RuntimeEnvironment.getApplication(), false);
        startApp();
        assertEquals(View.INVISIBLE, view(R.id.classicPagerPrev).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.classicPagerNext).getVisibility());
        click(R.id.classicPagerNext);
        assertEquals(View.VISIBLE, view(R.id.classicPagerPrev).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.classicPagerNext).getVisibility());

        // The first child of the background holds a number, and with animation off it must not
        // change over 100 ms.
        TextView number = (TextView) ((ViewGroup) view(R.id.modepicker_background)).getChildAt(0);
        String before = number.getText().toString();
        idle(100);
        assertEquals(before, number.getText().toString());
    }

    @Test
    public void shareSendsTheAppsTextThroughAChooser() {
        startApp();
        // Drops the sign-in screen the app starts at launch, so the next started intent is the
        // chooser.
        started();
        click(R.id.modepicker_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(string(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing also counts one step toward the sharer achievement on the device.
        assertEquals(1, stored(R.string.achievement_sharer));
    }
}

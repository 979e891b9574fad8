/*
 * Checks the app's launch in Robolectric. On the default configuration the splash stays up for
 * just under three seconds, then gives way to the mode picker, whose background text keeps
 * changing while orientation stays free. On a small-screen configuration the orientation is forced
 * to portrait. In both cases, pressing back finishes the activity.
 */
package com.calrivio.catchthesecond;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void splashThenAfterThreeSecondsTheModePickerWithARunningBackground() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Idling 2900 and then 600 brackets the switch: the splash must still show at 2900 ms and
        // must be gone by 3500 ms.
        idle(2900);
        assertTrue(screen() instanceof SplashFragment);
        idle(600);
        assertTrue(screen() instanceof ModePickerFragment);
        assertEquals(ViewGroup.VISIBLE, view(R.id.modepicker_buttonlayout).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        // The first child of the background is read as a number whose text must change within 100
        // ms, which proves the background animates.
        TextView number = (TextView) ((ViewGroup) view(R.id.modepicker_background)).getChildAt(0);
        String before = number.getText().toString();
        idle(100);
        assertNotEquals(before, number.getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void smallScreenIsLockedToPortraitAndBackOnTheSplashLeaves() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Back is pressed with no idling after setup, so the splash is still the screen being
        // left.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Boots whichever activity the manifest names for the launcher intent and prints the fragment in
 * the container with its visible texts, at launch and again after 3 s of clock. It then reports
 * any activity the app asked to start and draws the window into a PNG. It uses the host's real
 * time and native graphics, so the picture holds drawn pixels.
 */
package com.calrivio.catchthesecond;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host, Robolectric, as Android would: the activity that the manifest's
 * launcher intent names, then 3 s of the clock. Prints the screen that shows and its texts, and
 * writes a picture of it to target/start.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.calrivio.catchthesecond", qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Robolectric's clock otherwise starts from its own value; taking the host's wall time
        // lets anything the app shows from the current time read as it would on a device.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
                .setup().get();
        // Runs only what is already due, without moving the clock, so the first print shows the
        // screen at launch.
        ShadowLooper.idleMainLooper();
        show(activity);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        show(activity);
        // peek leaves the intent queued, and only its action is printed.
        Intent asked = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
        if (asked != null) System.out.println("the app asked the host to start: " + asked.getAction());

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    private static void show(Activity activity) {
        View screen = activity.findViewById(R.id.fragment_container);
        // Casts to GameActivity, so this works only while the launcher activity is that class.
        System.out.println("screen: " + ((GameActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getClass().getSimpleName());
        texts(screen);
    }

    /** Prints each text that shows on the screen, leaving out the numbers of the time background. */
    private static void texts(View v) {
        // Skips a view whose id name ends in background, together with all its children.
        if (v.getId() != View.NO_ID && v.getResources().getResourceEntryName(v.getId()).endsWith("background")) return;
        // Prints a text only when part of it lies on screen, its own alpha is above zero, and it
        // is not empty.
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect()) && v.getAlpha() > 0 && ((TextView) v).length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
    }
}

package com.calrivio.catchthesecond;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does: GameActivity from the start, the clock moved by hand (the app's
 * classes read Robolectric's clock), the Play Games stand-in signed out and empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.calrivio.catchthesecond", qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    static final int YES = DialogInterface.BUTTON_POSITIVE;

    GameActivity activity;

    @Before
    public void resetService() {
        Games.signedIn = false;
        Games.Leaderboards.scores.clear();
        Games.Achievements.unlocked.clear();
        Games.Achievements.revealed.clear();
        Games.Achievements.steps.clear();
        Games.Events.totals.clear();
        SystemClock.setCurrentTimeMillis(1_800_000_000_000L);
    }

    /** Starts GameActivity and waits out the splash screen. */
    void startApp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle(3500);
    }

    /** Starts the app and answers its automatic sign-in screen with RESULT_OK or a cancel. */
    void startApp(int signInResult) {
        startApp();
        answerSignIn(signInResult);
    }

    /** Answers the service's sign-in screen, which the app started for result. */
    void answerSignIn(int result) {
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ModePickerFragment.RC_SIGN_IN, signIn.requestCode);
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(signIn.intent, result, null);
        idle(0);
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Shows the result screen of a game mode, as a game's end does. */
    void result(int gameMode, long value, long... catchTimes) {
        if (gameMode < 20) FragmentHandler.showClassicGameResult(activity, catchTimes, (int) value, 1000, 1000, gameMode);
        else if (gameMode < 30) FragmentHandler.showZenGameResult(activity, catchTimes, value, 10, 1000, gameMode);
        else FragmentHandler.showRandomGameResult(activity, catchTimes, (int) value, 1000, new int[]{2, 4, 6, 8}, gameMode);
        idle(300);
    }

    void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    ModePickerFragment picker() {
        return activity.getFragmentHolder().ModePickerFragment;
    }

    View view(int id) {
        return screen().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        idle(300);
    }

    /** Taps a catch button and returns the time of the tap, as the game's clock reads it. */
    long tap(int catchButton) {
        long now = SystemClock.uptimeMillis();
        view(catchButton).performClick();
        return now;
    }

    /** Starts a game from the picker: its pager moved to the page, then its mode button. */
    void play(int pager, int page, int modeButton) {
        ((ViewPager) view(pager)).setCurrentItem(page, false);
        click(modeButton);
        dismissDialog();
    }

    /** Waits for the flash that ends a game, and the result screen after it. */
    void flash() {
        idle(1000);
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void dismissDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null) d.dismiss();
        idle(0);
    }

    String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle(0);
    }

    String string(int id) {
        return activity.getString(id);
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** A count stored on the device (-1: nothing stored). */
    long stored(int id) {
        return GameUtils.decrypt(prefs().getString(GameUtils.encryptString(string(id)), "-1"));
    }

    boolean unlocked(int id) {
        return prefs().getBoolean(GameUtils.encryptString(string(id)), false);
    }
}

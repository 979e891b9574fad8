/*
 * Exercises sign-in and sign-out with the Games service's screens answered by hand. It covers the
 * automatic sign-in at start, a manual one with its spinner and sync prompt, access to boards and
 * achievements, and the error dialogs. answerSignIn consumes the pending sign-in screen, so each
 * test checks for a request before or after it as needed.
 */
package com.calrivio.catchthesecond;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayGamesTest extends AppTest {

    private int visibility(int id) {
        return picker().getView().findViewById(id).getVisibility();
    }

    @Test
    public void signsInOnceByItselfAndSignsOutAfterAsking() {
        startApp(Activity.RESULT_OK);
        assertEquals(View.VISIBLE, visibility(R.id.sign_out_button));
        assertEquals(View.GONE, visibility(R.id.sign_in_button));
        assertNull(ShadowDialog.getLatestDialog());

        // Signing out asks first, and only YES disconnects the client and swaps the buttons.
        click(R.id.sign_out_button);
        assertEquals(string(R.string.gms_disconnect_message), message(dialog()));
        press(dialog(), YES);
        assertEquals(View.VISIBLE, visibility(R.id.sign_in_button));
        assertEquals(View.GONE, visibility(R.id.sign_out_button));
        assertFalse(activity.getGoogleApiClient().isConnected());

        // A new activity in the same test finds the earlier sign-out remembered and requests no
        // sign-in screen.
        startApp();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, visibility(R.id.sign_in_button));
    }

    @Test
    public void laterManualSignInShowsTheSpinnerThenSyncsTheLocalProgress() {
        startApp(Activity.RESULT_OK);
        click(R.id.sign_out_button);
        press(dialog(), YES);
        // Plays an offline game on classic easy with value 2 and misses of 0, 5 and 2000, which is
        // 2005 ms in all.
        result(GameUtils.CLASSIC_GAME_MODE_EASY, 2, 0, 5, 2000);
        click(R.id.classicResultBack);
        click(R.id.modepicker_share);
        // The service starts with totals of 5 ms and 3 games.
        Games.Events.totals.put(string(R.string.event_total_millis), 5L);
        Games.Events.totals.put(string(R.string.event_total_games), 3L);

        // Clicks without idling so the spinner can be seen before the looper runs; idle(0) then
        // lets the sign-in screen start.
        view(R.id.sign_in_button).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.sign_progress));
        idle(0);
        answerSignIn(Activity.RESULT_OK);
        assertEquals(View.GONE, visibility(R.id.sign_progress));
        assertEquals(string(R.string.gms_sync_message), message(dialog()));
        assertTrue(Games.Leaderboards.scores.isEmpty());
        press(dialog(), YES);

        assertEquals(2L, (long) Games.Leaderboards.scores.get(string(R.string.leaderboard_classic_easy)));
        assertTrue(Games.Achievements.unlocked.contains(string(R.string.achievement_precisely_i)));
        assertTrue(Games.Achievements.unlocked.contains(string(R.string.achievement_lack_of_accuracy)));
        assertEquals(1, (int) Games.Achievements.steps.get(string(R.string.achievement_playaholic_i)));
        assertEquals(1, (int) Games.Achievements.steps.get(string(R.string.achievement_sharer)));
        // Each total is expected to be the larger of the two sides rather than their sum:
        // max(2005, 5) = 2005 ms and max(1, 3) = 3 games.
        assertEquals(2005L, (long) Games.Events.totals.get(string(R.string.event_total_millis)));
        assertEquals(3L, (long) Games.Events.totals.get(string(R.string.event_total_games)));
        assertEquals(1L, (long) Games.Events.totals.get(string(R.string.event_classic_easy_games)));
    }

    @Test
    public void boardsAndAchievementsOpenWhileSignedInElseTheSignInIsOffered() {
        // The cancelled automatic sign-in leaves an error dialog, dismissed here.
        startApp(Activity.RESULT_CANCELED);
        dismissDialog();
        click(R.id.modepicker_achievements);
        assertTrue(message(dialog()).startsWith(string(R.string.error_achievements_not_available_message)));
        click(R.id.modepicker_highscores);
        assertTrue(message(dialog()).startsWith(string(R.string.error_leaderboard_not_available_message)));
        // Accepting the offer on the leaderboard dialog signs in, as the visible sign-out button
        // shows.
        press(dialog(), YES);
        assertEquals(View.VISIBLE, visibility(R.id.sign_out_button));

        click(R.id.modepicker_highscores);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started().getAction());
        click(R.id.modepicker_achievements);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started().getAction());
        assertTrue(Games.Achievements.revealed.contains(string(R.string.achievement_close_to_a_second)));

        // A hard random result with one catch is sent at once as score 1, and its result screen
        // opens that same board through its leaderboard_id extra.
        result(GameUtils.RANDOM_GAME_MODE_HARD, 1, 5, 2000);
        assertEquals(1L, (long) Games.Leaderboards.scores.get(string(R.string.leaderboard_random_hard)));
        click(R.id.randomResultHighscores);
        Intent board = started();
        assertEquals(string(R.string.leaderboard_random_hard), board.getStringExtra("leaderboard_id"));
    }

    @Test
    public void signInErrorsShowTheAppsDialogs() {
        startApp(Activity.RESULT_CANCELED);
        assertEquals(activity.getString(R.string.gms_other_error, string(R.string.gms_signin_aborted)), message(dialog()));
        dismissDialog();

        Games.signedIn = false;
        click(R.id.sign_in_button);
        assertEquals(ModePickerFragment.RC_SIGN_IN, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        // A connection failure arrives while the sign-in screen is still open, and then a result
        // code that is neither OK nor cancel; the test expects no second sign-in screen and the
        // failed-sign-in dialog.
        picker().onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
        answerSignIn(10002);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(string(R.string.gms_signin_failed), message(dialog()));
    }
}

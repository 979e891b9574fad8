/*
 * Checks what the app counts and stores for each game: the every-mode achievement, the encoded
 * values in the default preferences and their upload while connected, the scan of one game's
 * differences, and the rating prompt. stored() and unlocked() read the preferences under the
 * encoded key of a resource string.
 */
package com.calrivio.catchthesecond;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ProgressTest extends AppTest {

    @Test
    public void oneGameOfEachModeUnlocksTheEveryModeAchievementOnTheLast() {
        startApp();
        // Eight mode codes, which result() routes by value: below 20 to classic, below 30 to zen,
        // the rest to random.
        int[] modes = {10, 11, 20, 21, 22, 30, 31, 32};
        for (int mode : modes) {
            // Checked before each game, so the achievement must come only with the eighth.
            assertFalse(unlocked(R.string.achievement_every_mode));
            result(mode, 1, 5, 2000);
        }
        assertTrue(unlocked(R.string.achievement_every_mode));
        assertEquals(1, stored(R.string.event_classic_easy_games));
        assertEquals(8, stored(R.string.event_total_games));
        assertEquals(8, stored(R.string.achievement_playaholic_i));
        // Highscorer also counts 8, one for each mode's first result.
        assertEquals(8, stored(R.string.achievement_highscorer));
    }

    @Test
    public void progressIsStoredEncodedAndSentWhileConnected() {
        startApp(Activity.RESULT_OK);
        // Misses of 3 and 2000 give 2003 ms, which is stored in encoded form and also sent to the
        // service while connected.
        result(GameUtils.CLASSIC_GAME_MODE_NORMAL, 1, 3, 2000);
        String key = GameUtils.encryptString(string(R.string.event_total_millis));
        assertNotEquals("2003", prefs().getString(key, null));
        assertEquals(2003, stored(R.string.event_total_millis));
        assertEquals(2003L, (long) Games.Events.totals.get(string(R.string.event_total_millis)));
        assertEquals(1L, (long) Games.Events.totals.get(string(R.string.event_total_catches)));
        assertEquals(1L, (long) Games.Leaderboards.scores.get(string(R.string.leaderboard_classic_normal)));
        assertTrue(Games.Achievements.unlocked.contains(string(R.string.achievement_close_to_a_second)));
        assertEquals(1, (int) Games.Achievements.steps.get(string(R.string.achievement_playaholic_iii)));
    }

    @Test
    public void storedValuesReadBackAndForeignTextReadsAsMinusOne() {
        for (long value : new long[]{0, 7, 42, 1000, 123456}) {
            assertEquals(value, GameUtils.decrypt(GameUtils.encrypt(value)));
            assertEquals(value, GameUtils.decryptToInt(GameUtils.encrypt(value)));
        }
        assertEquals(-1, GameUtils.decrypt("42"));
        assertEquals(-1, GameUtils.decryptToInt("not stored"));
        // Cutting two characters off a valid encoding must also read as -1.
        assertEquals(-1, GameUtils.decrypt(GameUtils.encrypt(42).substring(2)));
    }

    @Test
    public void theScanFindsEachAchievementOfAGame() {
        startApp();
        // Mode 10 with misses of -5 and 5 gives two close catches, but no exact one and no
        // repeated difference, since -5 and 5 differ.
        GameUtils.scanForGeneralAchievement(activity, 10, new long[]{-5, 5});
        assertTrue(unlocked(R.string.achievement_close_to_a_second));
        assertTrue(unlocked(R.string.achievement_close_in_a_row_2));
        assertFalse(unlocked(R.string.achievement_precisely_i));
        assertFalse(unlocked(R.string.achievement_same_difference));
        assertEquals(2, stored(R.string.event_total_close_catches));

        // Three misses of 20 unlock the same-difference achievement but count neither as exact nor
        // as close.
        GameUtils.scanForGeneralAchievement(activity, 10, new long[]{20, 20, 20});
        assertTrue(unlocked(R.string.achievement_same_difference_3));
        assertFalse(unlocked(R.string.achievement_two_in_a_row));
        assertFalse(unlocked(R.string.achievement_close_in_a_row_3));

        // Three exact catches bring the stored steps toward precisely ii to 3, and a miss of 12
        // still counts as close.
        GameUtils.scanForGeneralAchievement(activity, 10, new long[]{0, 0, 0, 12});
        assertTrue(unlocked(R.string.achievement_three_in_a_row));
        assertTrue(unlocked(R.string.achievement_three_in_a_game));
        assertTrue(unlocked(R.string.achievement_close_in_a_row_3));
        assertFalse(unlocked(R.string.achievement_seven_in_a_game));
        assertEquals(3, stored(R.string.achievement_precisely_ii));

        GameUtils.scanForGeneralAchievement(activity, 10, new long[]{0, 0, 0, 0, 0, 0, 0});
        assertTrue(unlocked(R.string.achievement_seven_in_a_game));
        assertTrue(unlocked(R.string.achievement_close_in_a_row_7));

        // The 30 breaks the run of 3s, yet five close catches in the game still count; -153 and
        // 1001 unlock their own achievements.
        GameUtils.scanForGeneralAchievement(activity, 10, new long[]{3, 30, 3, 3, 3, 3, -153, 1001});
        assertTrue(unlocked(R.string.achievement_close_in_a_game_5));
        assertTrue(unlocked(R.string.achievement_153));
        assertTrue(unlocked(R.string.achievement_lack_of_accuracy));
    }

    @Test
    public void theRatingPromptAppearsAfterTenGames() {
        startApp();
        // Ten results leave no rating prompt, and the eleventh shows it.
        for (int game = 1; game <= 10; game++) result(GameUtils.CLASSIC_GAME_MODE_EASY, 0, 2000);
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(before == null || !message(dialog()).equals(string(R.string.rate_message)));
        result(GameUtils.CLASSIC_GAME_MODE_EASY, 0, 2000);
        assertEquals(string(R.string.rate_message), message(dialog()));
        // Drops the sign-in screen queued at launch, so the next intent read is the store page.
        started();
        press(dialog(), YES);
        assertEquals("market://details?id=com.calrivio.catchthesecond", started().getDataString());
    }
}

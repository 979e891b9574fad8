/*
 * Shows result screens directly through result() and checks how each mode keeps its highscore.
 * Classic and random keep more catches, zen keeps fewer millis, and a tie is not a new highscore.
 * The last test covers the buttons on the result screens.
 */
package com.calrivio.catchthesecond;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ResultTest extends AppTest {

    @Test
    public void classicKeepsTheFirstResultThenOnlyMoreCatches() {
        startApp();
        // On the first classic easy result no old highscore is shown, the message appears, and 0
        // is stored.
        result(GameUtils.CLASSIC_GAME_MODE_EASY, 0, 2000);
        assertEquals(string(R.string.classic_mode_label) + string(R.string.classic_mode_easy), text(R.id.classicResultMode));
        assertEquals("0", text(R.id.classicResultCatches));
        assertEquals(string(R.string.classic_result_highscore_old) + string(R.string.game_no_highscore), text(R.id.classicResultHighscore));
        assertEquals(string(R.string.classic_result_highscore_message), text(R.id.classicResultMessage));
        assertEquals(0, GameUtils.getHighscore(activity, GameUtils.CLASSIC_GAME_MODE_EASY));

        // The same 0 again only shows the stored highscore, with no message.
        result(GameUtils.CLASSIC_GAME_MODE_EASY, 0, 2000);
        assertEquals(string(R.string.classic_result_highscore) + "0", text(R.id.classicResultHighscore));
        assertEquals("", text(R.id.classicResultMessage));

        result(GameUtils.CLASSIC_GAME_MODE_EASY, 2, 5, 5, 2000);
        assertEquals(string(R.string.classic_result_highscore_old) + "0", text(R.id.classicResultHighscore));
        assertEquals(string(R.string.classic_result_highscore_message), text(R.id.classicResultMessage));
        assertEquals(2, GameUtils.getHighscore(activity, GameUtils.CLASSIC_GAME_MODE_EASY));
        // A mode that has not been played reads -1.
        assertEquals(-1, GameUtils.getHighscore(activity, GameUtils.CLASSIC_GAME_MODE_NORMAL));
    }

    @Test
    public void zenKeepsFewerMillis() {
        startApp();
        result(GameUtils.ZEN_GAME_MODE_MEDIUM, 500, 50);
        assertEquals(string(R.string.zen_result_highscore_message), text(R.id.zenResultMessage));
        result(GameUtils.ZEN_GAME_MODE_MEDIUM, 500, 50);
        assertEquals(string(R.string.zen_result_highscore) + "500ms", text(R.id.zenResultHighscore));
        // 600 ms is worse than 500, so no message shows; 400 then replaces it and the old 500 is
        // shown.
        result(GameUtils.ZEN_GAME_MODE_MEDIUM, 600, 60);
        assertEquals("", text(R.id.zenResultMessage));
        result(GameUtils.ZEN_GAME_MODE_MEDIUM, 400, 40);
        assertEquals(string(R.string.zen_result_highscore_old) + "500ms", text(R.id.zenResultHighscore));
        assertEquals(string(R.string.zen_result_highscore_message), text(R.id.zenResultMessage));
        assertEquals("400", text(R.id.zenResultMillis));
        assertEquals(400, GameUtils.getHighscore(activity, GameUtils.ZEN_GAME_MODE_MEDIUM));
    }

    @Test
    public void randomKeepsMoreCatches() {
        startApp();
        result(GameUtils.RANDOM_GAME_MODE_HARD, 3, 5, 5, 5, 2000);
        // 2 is below the 3 already kept, so the highscore stays 3 and no message shows.
        result(GameUtils.RANDOM_GAME_MODE_HARD, 2, 5, 5, 2000);
        assertEquals(string(R.string.random_result_highscore) + "3", text(R.id.randomResultHighscore));
        assertEquals("", text(R.id.randomResultMessage));
        // 4 beats 3, so the old 3 is shown and 4 is stored.
        result(GameUtils.RANDOM_GAME_MODE_HARD, 4, 5, 5, 5, 5, 2000);
        assertEquals(string(R.string.random_result_highscore_old) + "3", text(R.id.randomResultHighscore));
        assertEquals(4, GameUtils.getHighscore(activity, GameUtils.RANDOM_GAME_MODE_HARD));
    }

    @Test
    public void resultSharesRestartsOffersTheBoardAndGoesBack() {
        startApp();
        // Drops the sign-in screen the app starts at launch, so the next started intent is the
        // share chooser.
        started();
        result(GameUtils.ZEN_GAME_MODE_MEDIUM, 321, 21);
        click(R.id.zenResultShare);
        // The chooser's wrapped send intent carries the formatted result text.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.game_share_result_text, "321", string(R.string.time_currency_high),
                string(R.string.zen_mode_title), string(R.string.zen_mode_medium)), send.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.zenResultHighscores);
        // While signed out, the board button shows an error dialog instead of the board.
        assertTrue(message(dialog()).startsWith(string(R.string.error_leaderboard_not_available_message)));
        dismissDialog();

        click(R.id.zenResultRestart);
        assertTrue(screen() instanceof ZenGameFragment);
        // result() passes 10 as the zen count, and the restarted game shows 10 remaining.
        assertEquals("10", text(R.id.zenRemaining));

        result(GameUtils.CLASSIC_GAME_MODE_NORMAL, 1, 5, 2000);
        click(R.id.classicResultRestart);
        assertTrue(screen() instanceof ClassicGameFragment);
        result(GameUtils.RANDOM_GAME_MODE_EASY, 1, 5, 2000);
        click(R.id.randomResultBack);
        assertTrue(screen() instanceof ModePickerFragment);
    }
}

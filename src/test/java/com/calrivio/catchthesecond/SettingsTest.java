/*
 * Opens the settings dialog from the picker and checks its parts: help with the long tutorials,
 * the language list, the audio and animation switches, rating and credits. It also checks that
 * each mode's short tutorial shows only before that mode's first game.
 */
package com.calrivio.catchthesecond;

import android.content.Intent;
import android.media.SoundPool;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    private AlertDialog settings() {
        click(R.id.modepicker_settings);
        return dialog();
    }

    private String content(AlertDialog d) {
        return ((TextView) d.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void eachModesFirstGameShowsItsShortTutorialOnceAndHelpTheLongOnes() {
        startApp();
        int[][] modes = {{R.id.modepicker_classic, R.string.tutorial_classic_short, R.id.classicBack},
                {R.id.modepicker_zen, R.string.tutorial_zen_short, R.id.zenBack},
                {R.id.modepicker_random, R.string.tutorial_random_short, R.id.randomBack}};
        for (int[] mode : modes) {
            click(mode[0]);
            AlertDialog tutorial = dialog();
            // fromHtml strips the markup so the text can be compared with the dialog's content
            // view.
            assertEquals(Html.fromHtml(string(mode[1])).toString(), content(tutorial));
            tutorial.dismiss();
            click(mode[2]);
            click(mode[0]);
            // The latest dialog is still the dismissed tutorial, so a second start of the mode
            // shows none.
            assertSame(tutorial, dialog());
            click(mode[2]);
        }
        // Help sits behind an image in the settings dialog and shows one text holding the long
        // tutorials.
        settings().findViewById(R.id.settingsHelpImage).performClick();
        String help = content(dialog());
        assertTrue(help.contains(Html.fromHtml(string(R.string.tutorial_classic_long)).toString()));
        assertTrue(help.contains(Html.fromHtml(string(R.string.tutorial_random_long)).toString()));
    }

    @Test
    public void chosenLanguageShowsOnTheScreensOpenedAfter() {
        startApp();
        AlertDialog settings = settings();
        assertEquals("English", ((TextView) settings.findViewById(R.id.settingsLanguage)).getText().toString());
        settings.findViewById(R.id.settingsLanguageImage).performClick();
        // Item 1 of the language list is German; the open settings dialog updates its label and a
        // toast confirms the change.
        dialog().getListView().performItemClick(null, 1, 1);
        idle(0);
        assertEquals("Deutsch", ((TextView) settings.findViewById(R.id.settingsLanguage)).getText().toString());
        assertEquals(string(R.string.settings_language_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(GameUtils.Settings.Language.GERMAN, GameUtils.Settings.Language.get(activity));
        settings.dismiss();

        // Screens opened after the change use the German strings.
        play(R.id.classicPager, 0, R.id.modepicker_classic);
        assertEquals("Klassik: Leicht", text(R.id.classicMode));
        assertEquals("Neu starten", text(R.id.classicRestart));
    }

    @Test
    public void audioSwitchesTheClickSoundAndAnimationRebuildsThePicker() {
        startApp();
        AlertDialog settings = settings();
        ImageView audio = settings.findViewById(R.id.settingsAudioImage);
        assertEquals(R.drawable.ic_audio_on, shadowOf(audio.getDrawable()).getCreatedFromResId());
        audio.performClick();
        assertEquals(R.drawable.ic_audio_off, shadowOf(audio.getDrawable()).getCreatedFromResId());
        // With audio off, playSound must not play the prepared tick, and once audio is switched
        // back on it does.
        SoundPool pool = GameUtils.getSoundPool();
        GameUtils.playSound(activity, pool, GameUtils.prepareClickSound(activity, pool));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.clock_tick));
        audio.performClick();
        GameUtils.playSound(activity, pool, GameUtils.prepareClickSound(activity, pool));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.clock_tick));

        ModePickerFragment before = picker();
        ImageView animation = settings.findViewById(R.id.settingsAnimationImage);
        // Turning animation off replaces the picker with a new instance.
        animation.performClick();
        idle(300);
        assertFalse(GameUtils.Settings.Animation.get(activity));
        assertEquals(R.drawable.ic_animation_off, shadowOf(animation.getDrawable()).getCreatedFromResId());
        assertTrue(screen() instanceof ModePickerFragment);
        assertNotSame(before, screen());
    }

    @Test
    public void rateOpensTheStoreAndCreditsShowTheVersion() {
        startApp();
        // Drops the sign-in screen queued at launch, so the next intent read is the store page.
        started();
        AlertDialog settings = settings();
        settings.findViewById(R.id.settingsRateImage).performClick();
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.calrivio.catchthesecond", rate.getDataString());
        // Opening the store page also unlocks the rater achievement on the device.
        assertTrue(unlocked(R.string.achievement_rater));

        settings.findViewById(R.id.settingsCreditsImage).performClick();
        // The credits show the app's version name and build.
        assertEquals("1.0 (Build 1)", ((TextView) dialog().findViewById(R.id.creditsVersion)).getText().toString());
    }
}

/*
 * Keeps a player's progress (high scores, achievements, event counters and per-mode game counts)
 * in the default shared preferences. Each update is also sent to Google Play Games when the
 * GoogleApiClient held by the GameActivity is connected. Stored values and their keys pass through
 * a reversible Base64 encoding (encrypt, encryptString), and reads undo it with decrypt or
 * decryptToInt, falling back to -1 on any mismatch. After a game, one of the update*GameEvents
 * methods bumps the counters and then scans the catch times for achievements. syncProgress later
 * replays the stored local state to the server after sign-in.
 */
package com.calrivio.catchthesecond;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.games.event.Events;

import java.util.Locale;

/**
 * All members are static. Every method that reaches the Play Games client, or a fragment, casts
 * its Context to GameActivity, so passing any other Context throws ClassCastException there.
 */
public class GameUtils {

    /**
     * Mode codes are grouped by tens: 1x is classic, 2x is zen and 3x is random. The two id-lookup
     * switches translate them into leaderboard and event ids, and any other value maps to an empty
     * id.
     */
    public final static int CLASSIC_GAME_MODE_EASY = 10;
    public final static int CLASSIC_GAME_MODE_NORMAL = 11;

    public final static int ZEN_GAME_MODE_SHORT = 20;
    public final static int ZEN_GAME_MODE_MEDIUM = 21;
    public final static int ZEN_GAME_MODE_LONG = 22;

    public final static int RANDOM_GAME_MODE_EASY = 30;
    public final static int RANDOM_GAME_MODE_MEDIUM = 31;
    public final static int RANDOM_GAME_MODE_HARD = 32;

    /**
     * Its first and last characters frame every encoded value as markers, and its bytes feed the
     * multiplier that encrypt and decrypt must compute identically.
     */
    private static final String encryptKey = "1catch";

    /**
     * The plaintext is built as: first key char, last key char, the decimal digit count of value,
     * value times a key-derived multiplier, and the last key char again. The whole string is then
     * Base64-encoded. Example: for value 42 the digit count is 2, so the plaintext is the two
     * markers, "2", the product 42*_sum and the closing marker. The result is "-1" only if an
     * exception escapes the try block.
     */
    public static String encrypt(long value){
        String returnValue = "-1";
        try{
            String encrypted = encryptKey.substring(0,1) + encryptKey.substring(encryptKey.length()-1);
            byte[] keyBytes = encryptKey.getBytes();
            long _sum = 0;
            // Each pass adds b squared, the digit count and the running sum to the running sum, so
            // _sum roughly doubles per key byte. The multiplier therefore depends on how many
            // digits value has, and decrypt has to rebuild it from the stored digit count.
            for    (byte b:keyBytes) _sum += b*b + _sum + String.valueOf(value).length();
            // The digit count sits at index 2 of the plaintext, which is exactly where decrypt and
            // decryptToInt read it back.
            encrypted += String.valueOf(value).length();
            // This is integer division by the digit count. decrypt performs the same division, so
            // both sides reach the same multiplier whenever the digit counts agree.
            _sum /= String.valueOf(value).length();
            // The payload is the product, not value itself, so decoding recovers value by dividing
            // by the same _sum.
            encrypted += String.valueOf(_sum*value);
            encrypted += encryptKey.substring(encryptKey.length()-1);
            // NO_WRAP keeps the output on one line, so it can be stored and compared as a single
            // preference string.
            returnValue = new String( Base64.encode(encrypted.getBytes(),Base64.NO_WRAP), "UTF-8" );
        }
        catch  (Exception ex){
        }

        return returnValue;
    }

    /**
     * Reverses encrypt. It Base64-decodes the input, checks the two leading marker chars and the
     * trailing one against the key, and reads the digit count at index 2. It then rebuilds _sum
     * the same way, parses the text between index 3 and the last char as the product, and divides
     * it by _sum. Mismatched markers give -1, and so does any exception (bad Base64, a string too
     * short, non-numeric text), since returnValue keeps its initial -1. Callers treat -1 as
     * "nothing stored".
     */
    public static long decrypt(String encryptedValue){
        long returnValue = -1;
        try{
            String decoded = new String(Base64.decode(encryptedValue,Base64.NO_WRAP),"UTF-8");
            String checkkey = decoded.substring(0,1);
            String checkkey2 = decoded.substring(1,2);
            String checkkey3 = decoded.substring(decoded.length()-1);
            // The second character is compared with the key's last char, matching the marker pair
            // encrypt writes at the front.
            if ( checkkey.equals(encryptKey.substring(0,1)) && checkkey2.equals(encryptKey.substring(encryptKey.length()-1)) && checkkey3.equals(encryptKey.substring(encryptKey.length()-1))) {
                byte[] keyBytes = encryptKey.getBytes();
                long _sum = 0;
                // Only a single character is read. A digit count of 0 makes the later _sum /=
                // digitCount throw ArithmeticException, which the catch turns into -1.
                int digitCount = Integer.parseInt(decoded.substring(2,3));
                for (byte b:keyBytes) _sum += b * b + _sum + digitCount;
                _sum /= digitCount;
                // The payload runs from after the digit count up to, but not including, the
                // closing marker.
                String raw = decoded.substring(3,decoded.length() - 1);
                long check = Long.parseLong(raw);
                float divided = check / _sum;
                if (divided == Math.ceil(divided)){
                    returnValue = (long) divided;
                }
                else{
                    returnValue = -1;
                }
            }
            else{
                returnValue = -1;
            }
        }
        catch  (Exception ex){
        }
        return returnValue;
    }

    /**
     * Decodes the same format as decrypt, with the same checks and the same -1 fallbacks, but
     * narrows the quotient to int. Step and game counters are read this way even though
     * incrementAchievement and incrementEvent write them with encrypt.
     */
    public static int decryptToInt(String encryptedValue){
        int returnValue = -1;
        try{
            String decoded = new String(Base64.decode(encryptedValue,Base64.NO_WRAP),"UTF-8");
            String checkkey = decoded.substring(0,1);
            String checkkey2 = decoded.substring(1,2);
            String checkkey3 = decoded.substring(decoded.length()-1);
            if ( checkkey.equals(encryptKey.substring(0,1)) && checkkey2.equals(encryptKey.substring(encryptKey.length()-1)) && checkkey3.equals(encryptKey.substring(encryptKey.length()-1))) {
                byte[] keyBytes = encryptKey.getBytes();
                long _sum = 0;
                int digitCount = Integer.parseInt(decoded.substring(2,3));
                for (byte b:keyBytes) _sum += b * b + _sum + digitCount;
                _sum /= digitCount;
                String raw = decoded.substring(3,decoded.length() - 1);
                long check = Long.parseLong(raw);
                float divided = check / _sum;
                if (divided == Math.ceil(divided)){
                    returnValue = (int) divided;
                }
                else{
                    returnValue = -1;
                }
            } else{
                returnValue = -1;
            }
        }
        catch  (Exception ex){
        }

        return returnValue;
    }

    /**
     * Encodes a preference key rather than a number. It writes the two marker chars, the first
     * digit of value's length, value itself and the closing marker, then Base64-encodes the
     * result. The output depends only on value, so the same id always yields the same key, and a
     * later read finds what a write stored. Example: a 23-character id gets "2" after the markers.
     * A null value throws inside the try and yields "-1".
     */
    public static String encryptString(String value){
        String returnValue = "-1";
        try{
            String encrypted = encryptKey.substring(0,1) + encryptKey.substring(encryptKey.length()-1);
            encrypted += String.valueOf(value.length()).substring(0,1);
            encrypted += value;
            encrypted += encryptKey.substring(encryptKey.length()-1);
            returnValue = new String( Base64.encode(encrypted.getBytes(),Base64.NO_WRAP), "UTF-8" );
        }
        catch (Exception ex){
        }
        return returnValue;
    }

    /**
     * Reads the score stored under the encoded leaderboard id for the mode. The literal "null"
     * default stands for an absent entry. Absent, undecodable or -1 entries all return -1, so
     * callers must read -1 as "no score yet".
     */
    public static long getHighscore(Context context, int gameMode){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        long _score;
        // An unknown gameMode gives an empty leaderboard id, which still encodes to a key and so
        // simply finds nothing.
        String encrypted = pref.getString(encryptString(getHighscoreIdByGameMode(context, gameMode)), "null");
        try{
            if(!encrypted.equals("null")){
                _score = decrypt(encrypted);
                // Throwing on decrypt's -1 sends that case through the same fallback as every
                // other failure.
                if (_score == -1) throw new Exception();
            }
            else{
                _score = -1;
            }
        }
        catch (Exception ex){
            _score = -1;
        }
        return _score;
    }


    /**
     * Submits the score to the mode's leaderboard when connected, then always overwrites the local
     * copy. It does not compare the score with the stored value, so callers decide whether it is a
     * new best. sync is true for replays from syncHighscore; in that case the highscorer increment
     * is skipped, so re-syncing adds no steps.
     */
    public static void setHighscore(Context context, int gameMode, long highscore, boolean sync) {
        String leaderboard_id = getHighscoreIdByGameMode(context, gameMode);
        // The client may be null or disconnected. In that case only the local write below happens,
        // and syncProgress can submit the score later.
        GoogleApiClient gac = ((GameActivity) context).getGoogleApiClient();
        if (gac != null && gac.isConnected()) {
            Games.Leaderboards.submitScore(gac, leaderboard_id, highscore);
        }

        //write it to the preferences as well
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String encrypted = encrypt(highscore);
        // The key is the encoded leaderboard id, which is exactly what getHighscore looks up.
        pref.edit().putString(encryptString(leaderboard_id), encrypted).apply();

        if (!sync) incrementAchievement(context, context.getResources().getString(R.string.achievement_highscorer));
    }

    /**
     * Treats allCatchTimes as signed offsets, where 0 counts as a precise catch and a magnitude
     * below 10 as a close one. For each index it checks single-catch achievements and streaks that
     * look back one, two or six entries. It then counts precise and close catches over the whole
     * game and finally checks whether every mode has been played. Unlocks are attempted on every
     * qualifying index; repeating one only rewrites the same local flag.
     */
    public static void scanForGeneralAchievement(Context context, int gameMode, long[] allCatchTimes){
        for (int k = 0; k < allCatchTimes.length; k++) {
            // Precision checks use only the magnitude, so early and late catches are treated
            // alike. The same-difference checks further down compare the signed values instead.
            long absdif = Math.abs(allCatchTimes[k]);
            if (absdif == 0) {
                //event catch all these precise catches
                GameUtils.incrementEvent(context, context.getResources().getString(R.string.event_total_precise_catches), 1);

                // A precise catch also satisfies the close test below, because 0 < 10. Example: an
                // offset of 0 unlocks precisely_i and adds a step to both higher tiers. It also
                // adds one to the precise and close events and unlocks close_to_a_second.
                GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_precisely_i));
                GameUtils.incrementAchievement(context, context.getResources().getString(R.string.achievement_precisely_ii));
                GameUtils.incrementAchievement(context, context.getResources().getString(R.string.achievement_precisely_iii));
            }
            if (absdif < 10) {
                //event catch all these close catches
                GameUtils.incrementEvent(context, context.getResources().getString(R.string.event_total_close_catches), 1);

                //close to a second
                GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_close_to_a_second));

            }

            //lack of accuracy
            if (absdif > 1000) {
                // Fires for any catch more than 1000 off in either direction, for example -1001 or
                // 1200.
                GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_lack_of_accuracy));
            }

            //TWO IN A ROW
            if (k >= 1) {
                //now we can check for two in a row
                if (absdif == 0 && Math.abs(allCatchTimes[k-1]) == 0) {
                    // The k >= 1 guard keeps the look-back index inside the array. Example: times
                    // {0, 0} unlock this at k = 1.
                    GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_two_in_a_row));
                }
            }

            //THREE IN A ROW
            if (k >= 2) {
                //now we can check for three in a row
                if (absdif == 0 && Math.abs(allCatchTimes[k - 1]) == 0 && Math.abs(allCatchTimes[k - 2]) == 0) {
                    // This check is independent of the two-in-a-row block, so {0, 0, 0} unlocks
                    // both: two-in-a-row at k = 1 and again at k = 2, and three-in-a-row at k = 2.
                    GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_three_in_a_row));
                }
            }

            //TWO CLOSE IN A ROW
            if (k >= 1) {
                //now we can check for two close ones in a row
                if (absdif < 10 && Math.abs(allCatchTimes[k-1]) < 10) {
                    // Example: {-5, 7} qualifies at k = 1, because both magnitudes are under 10
                    // even though the signs differ.
                    GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_close_in_a_row_2));
                }
            }

            //THREE CLOSE IN A ROW
            if (k >= 2) {
                //now we can check for three close in a row
                if (absdif < 10 && Math.abs(allCatchTimes[k-1]) < 10 && Math.abs(allCatchTimes[k-2]) < 10) {
                    GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_close_in_a_row_3));
                }
            }

            //SEVEN CLOSE IN A ROW
            if (k >= 6) {
                //now we can check for seven close in a row
                if (absdif < 10 && Math.abs(allCatchTimes[k-1]) < 10 && Math.abs(allCatchTimes[k-2]) < 10
                        && Math.abs(allCatchTimes[k-3]) < 10 && Math.abs(allCatchTimes[k-4]) < 10
                        && Math.abs(allCatchTimes[k-5]) < 10 && Math.abs(allCatchTimes[k-6]) < 10) {
                    // Needs seven consecutive entries, so arrays shorter than seven never reach
                    // this check.
                    GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_close_in_a_row_7));
                }
            }

            //TWO IN A ROW WITH SAME DIFFERENCE
            if (k >= 1) {
                //now we can check for two in a row
                if (allCatchTimes[k] == allCatchTimes[(k-1)]) {
                    // Compares signed values. So -12 followed by 12 does not qualify, while 12
                    // followed by 12 does, and so does 0 followed by 0 (which also satisfies
                    // two-in-a-row).
                    GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_same_difference));
                }
            }

            //THREE IN A ROW WITH SAME DIFFERENCE
            if (k >= 2) {
                //now we can check for three in a row
                if (allCatchTimes[k] == allCatchTimes[(k-1)] && allCatchTimes[k] == allCatchTimes[(k-2)]) {
                    GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_same_difference_3));
                }
            }

            //153
            if (absdif == 153) {
                // Matches an offset of exactly 153 either way, because absdif is the magnitude.
                GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_153));
            }
        }

        //COUNT PRECISE CATCHES
        int precise = 0;
        // Counts across the whole game, not consecutively. Testing the raw value against 0 is
        // equivalent to testing its magnitude.
        for (int i = 0; i<allCatchTimes.length;i++){
            if (allCatchTimes[i] == 0){
                precise++;
            }
        }

        //COUNT CLOSE CATCHES
        int close = 0;
        // Close counts include precise catches, since 0 is below 10.
        for (int i = 0; i<allCatchTimes.length;i++){
            if (Math.abs(allCatchTimes[i]) < 10){
                close++;
            }
        }

        //WE HAVE IT NOW!
        if (precise >= 3){
            // Example: times {0, 3, 0, 40, 0} give precise = 3 and close = 4. That unlocks
            // three_in_a_game but not close_in_a_game_5.
            GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_three_in_a_game));
        }
        //NEARLY THERE!
        if (precise >= 7){
            GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_seven_in_a_game));
        }
        //FIVE CLOSE SHALL SUFFICE
        if (close >= 5){
            GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_close_in_a_game_5));
        }
        //FIFTEEN CLOSE TIMES
        if (close >= 15){
            GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_close_in_a_game_15));
        }

        // Reads the stored per-mode game counts, where decryptToInt gives -1 for a mode never
        // played. The test therefore passes only once all eight modes have at least one recorded
        // game. The update*GameEvents callers increment the current mode's count before this scan,
        // so the game just finished already counts.
        if (GameUtils.getGameCount(context, GameUtils.CLASSIC_GAME_MODE_EASY) >= 1 && GameUtils.getGameCount(context, GameUtils.CLASSIC_GAME_MODE_NORMAL) >= 1
                && GameUtils.getGameCount(context, GameUtils.ZEN_GAME_MODE_SHORT) >= 1 && GameUtils.getGameCount(context, GameUtils.ZEN_GAME_MODE_MEDIUM) >= 1
                && GameUtils.getGameCount(context, GameUtils.ZEN_GAME_MODE_LONG) >= 1 && GameUtils.getGameCount(context, GameUtils.RANDOM_GAME_MODE_EASY) >= 1
                && GameUtils.getGameCount(context, GameUtils.RANDOM_GAME_MODE_MEDIUM) >= 1 && GameUtils.getGameCount(context, GameUtils.RANDOM_GAME_MODE_HARD) >= 1 ){
            GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_every_mode));
        }
    }

    public static void scanForClassicAchievement(Context context, int gameMode, int diffCount, long totalMillis, long currentRemainingMillis, long[] allCatchTimes){

    }

    public static void scanForZenAchievement(Context context, int gameMode, long totalMillis, int catchCount, long currentLeftRemainingMillis, long[] allCatchTimes){

    }

    public static void scanForRandomAchievement(Context context, int gameMode, int randomCount, long totalRandomMillis, int[] differences, long[] allCatchTimes){

    }


    /**
     * Unlocks the achievement on Play Games when connected, and always sets a local boolean flag
     * under the encoded id. syncAchievement reads that flag later to replay unlocks made while
     * offline. Repeated calls are harmless locally because they only rewrite true.
     */
    public static void unlockAchievement(Context context, String achievement_id){
        GoogleApiClient gac = ((GameActivity) context).getGoogleApiClient();
        if (gac != null && gac.isConnected()) {

            Games.Achievements.unlock(gac, achievement_id);
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // One-time achievements are stored as booleans, while incremental achievements and events
        // are stored as encoded strings under keys built the same way. A given id must therefore
        // be used with only one of these kinds, or the typed preference getters would meet the
        // wrong value type.
        pref.edit().putBoolean(encryptString(achievement_id), true).apply();
    }

    /**
     * Adds one step on the server when connected, and always increments the local step count. The
     * stored count is read through decryptToInt and clamped to at least 0, so a missing entry (-1)
     * counts as 0. It is then incremented and re-encoded. Example: no entry gives -1, clamped to
     * 0, and 1 is stored; the next call stores 2.
     */
    public static void incrementAchievement(Context context, String achievement_id){
        GoogleApiClient gac = ((GameActivity) context).getGoogleApiClient();
        if (gac != null && gac.isConnected()) {

            Games.Achievements.increment(gac, achievement_id, 1);
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(encryptString(achievement_id), encrypt(Math.max(getIncrementalAchievementStatus(context, achievement_id), 0) + 1)  ).apply();
    }

    /**
     * False when the achievement was never unlocked on this device.
     */
    private static boolean getAchievementStatus(Context context, String achievement_id){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(encryptString(achievement_id), false);
    }

    /**
     * The default "-1" does not decode to a correctly marked value, so a missing entry comes back
     * as -1 and callers clamp or skip it.
     */
    private static int getIncrementalAchievementStatus(Context context, String achievement_id){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return decryptToInt(pref.getString(encryptString(achievement_id), "-1"));
    }

    /**
     * Mirrors incrementAchievement, but adds amount and keeps a long count, which getEventStatus
     * reads back. An amount of 0 still rewrites the entry. Server increments made while
     * disconnected are lost until syncEvent tops the server up from the local total.
     */
    public static void incrementEvent(Context context, String event_id, int amount){
        GoogleApiClient gac = ((GameActivity) context).getGoogleApiClient();
        if (gac != null && gac.isConnected()) {
            Games.Events.increment(gac, event_id, amount);
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putString(encryptString(event_id), encrypt(Math.max(getEventStatus(context, event_id), 0) + amount) ).apply();
    }

    /**
     * Runs after a classic game, in a fixed order. First the mode's game count is incremented,
     * which may show the rate dialog and adds playaholic steps. Then one catch is added, then the
     * summed offset magnitudes are added as total millis, and finally the general scan runs. The
     * every-mode check inside that scan depends on the game count already having been incremented.
     */
    public static void updateClassicGameEvents(Context context, int gameMode, int diffCount, long totalMillis, long currentRemainingMillis, long[] allCatchTimes){
        //increment game count of this game mode
        GameUtils.incrementGameCount(context, gameMode);
        //increment total catch counter
        GameUtils.incrementEvent(context, context.getResources().getString(R.string.event_total_catches), 1);
        //increment total millis counter
        int totalDifferenceMillis = 0;
        // Sums magnitudes, so early and late misses both add to the total. Example: {-20, 30, 0}
        // gives 50.
        for(int i = 0;i<allCatchTimes.length;i++){
            totalDifferenceMillis += Math.abs(allCatchTimes[i]);
        }
        GameUtils.incrementEvent(context, context.getResources().getString(R.string.event_total_millis), totalDifferenceMillis);
        //nothing left 1000ms/second
        if (totalDifferenceMillis == 1000){
            // Unlocks only when the magnitudes sum to exactly 1000; example: {-400, 600}.
            GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_nothing_left));
        }
        //run the check
        scanForGeneralAchievement(context, gameMode, allCatchTimes);
        scanForClassicAchievement(context, gameMode, diffCount, totalMillis, currentRemainingMillis, allCatchTimes);
    }

    /**
     * Unlike the classic and random variants, this adds catchCount catches rather than one. It
     * reports totalMillis (cast to int) as the millis total instead of summing offsets, and it has
     * no exact-1000 check.
     */
    public static void updateZenGameEvents(Context context, int gameMode, long totalMillis, int catchCount, long currentLeftRemainingMillis, long[] allCatchTimes) {
        //increment game count of this game mode
        GameUtils.incrementGameCount(context, gameMode);
        //increment total catch counter
        GameUtils.incrementEvent(context, context.getResources().getString(R.string.event_total_catches), catchCount);
        //increment total millis counter
        GameUtils.incrementEvent(context, context.getResources().getString(R.string.event_total_millis), (int) totalMillis);
        //run the check
        scanForGeneralAchievement(context, gameMode, allCatchTimes);
        scanForZenAchievement(context, gameMode, totalMillis, catchCount, currentLeftRemainingMillis, allCatchTimes);
    }

    /**
     * Follows the same steps as the classic variant: game count, one catch, summed offset
     * magnitudes, the 1000 check, then the general scan.
     */
    public static void updateRandomGameEvents(Context context, int gameMode, int randomCount, long totalRandomMillis, int[] differences, long[] allCatchTimes){
        //increment game count of this game mode
        GameUtils.incrementGameCount(context, gameMode);
        //increment total catch counter
        GameUtils.incrementEvent(context, context.getResources().getString(R.string.event_total_catches), 1);
        //increment total millis counter
        int totalDifferenceMillis = 0;
        for(int i = 0;i<allCatchTimes.length;i++){
            totalDifferenceMillis += Math.abs(allCatchTimes[i]);
        }
        GameUtils.incrementEvent(context, context.getResources().getString(R.string.event_total_millis), totalDifferenceMillis);
        //nothing left 1000ms/second
        if (totalDifferenceMillis == 1000){
            GameUtils.unlockAchievement(context, context.getResources().getString(R.string.achievement_nothing_left));
        }
        //run the check
        scanForGeneralAchievement(context, gameMode, allCatchTimes);
        scanForRandomAchievement(context, gameMode, randomCount, totalRandomMillis, differences, allCatchTimes);
    }

    /**
     * Long counterpart of getIncrementalAchievementStatus: -1 means no local value exists for the
     * event.
     */
    private static long getEventStatus(Context context, String event_id){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return decrypt(pref.getString(encryptString(event_id), "-1"));
    }

    /**
     * Reads the per-mode event counter that incrementGameCount bumps through incrementEvent. It
     * was written with encrypt and is read back narrowed to int.
     */
    private static int getGameCount(Context context, int gameMode){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String modepref = getEventIdByGameMode(context, gameMode);
        return decryptToInt(pref.getString(encryptString(modepref), "-1"));
    }

    /**
     * Reads the total-games counter before incrementing it, so the rate dialog appears on the call
     * made when 10, 50 or 150 games are already stored. A fresh install reads -1 and never
     * matches. The method then adds one to total games, to the mode's game event and to all three
     * playaholic tiers. It returns the count as it was before the increment, or -1 when none was
     * stored.
     */
    private static int incrementGameCount(Context context, int gameMode){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        int totalCount = decryptToInt(pref.getString(encryptString(context.getResources().getString(R.string.event_total_games)), "-1"));
        if (totalCount == 10 || totalCount == 50 || totalCount == 150){
            showRateDialog(context);
        }

        incrementEvent(context, context.getResources().getString(R.string.event_total_games), 1);
        incrementEvent(context, getEventIdByGameMode(context, gameMode), 1);
        incrementAchievement(context, context.getResources().getString(R.string.achievement_playaholic_iii));
        incrementAchievement(context, context.getResources().getString(R.string.achievement_playaholic_ii));
        incrementAchievement(context, context.getResources().getString(R.string.achievement_playaholic_i));

        return totalCount;
    }

    /**
     * Replays locally stored progress to Play Games, and does nothing unless the client is
     * connected. High scores are resubmitted for all eight modes. One-time achievements are
     * re-unlocked if their local flag is set, and incremental ones have their step counts set.
     * Events are topped up asynchronously through EventCallback. Every id is listed here
     * explicitly, so a new achievement or event is synced only after it is added to this list.
     */
    public static void syncProgress(Context context){
        GoogleApiClient gac = ((GameActivity) context).getGoogleApiClient();
        if (gac != null && gac.isConnected()) {
            syncHighscore(context, GameUtils.CLASSIC_GAME_MODE_EASY);
            syncHighscore(context, GameUtils.CLASSIC_GAME_MODE_NORMAL);
            syncHighscore(context, GameUtils.ZEN_GAME_MODE_SHORT);
            syncHighscore(context, GameUtils.ZEN_GAME_MODE_MEDIUM);
            syncHighscore(context, GameUtils.ZEN_GAME_MODE_LONG);
            syncHighscore(context, GameUtils.RANDOM_GAME_MODE_EASY);
            syncHighscore(context, GameUtils.RANDOM_GAME_MODE_MEDIUM);
            syncHighscore(context, GameUtils.RANDOM_GAME_MODE_HARD);

            syncAchievement(context, context.getResources().getString(R.string.achievement_precisely_i));
            syncIncrementalAchievement(context, context.getResources().getString(R.string.achievement_precisely_ii));
            syncIncrementalAchievement(context, context.getResources().getString(R.string.achievement_precisely_iii));
            syncAchievement(context, context.getResources().getString(R.string.achievement_close_to_a_second));
            syncAchievement(context, context.getResources().getString(R.string.achievement_lack_of_accuracy));
            syncAchievement(context, context.getResources().getString(R.string.achievement_two_in_a_row));
            syncAchievement(context, context.getResources().getString(R.string.achievement_three_in_a_row));
            syncAchievement(context, context.getResources().getString(R.string.achievement_close_in_a_row_2));
            syncAchievement(context, context.getResources().getString(R.string.achievement_close_in_a_row_3));
            syncAchievement(context, context.getResources().getString(R.string.achievement_close_in_a_row_7));
            syncIncrementalAchievement(context, context.getResources().getString(R.string.achievement_playaholic_i));
            syncIncrementalAchievement(context, context.getResources().getString(R.string.achievement_playaholic_ii));
            syncIncrementalAchievement(context, context.getResources().getString(R.string.achievement_playaholic_iii));
            syncIncrementalAchievement(context, context.getResources().getString(R.string.achievement_sharer));
            syncAchievement(context, context.getResources().getString(R.string.achievement_every_mode));
            syncIncrementalAchievement(context, context.getResources().getString(R.string.achievement_highscorer));
            syncAchievement(context, context.getResources().getString(R.string.achievement_153));
            syncAchievement(context, context.getResources().getString(R.string.achievement_nothing_left));
            syncAchievement(context, context.getResources().getString(R.string.achievement_three_in_a_game));
            syncAchievement(context, context.getResources().getString(R.string.achievement_seven_in_a_game));
            syncAchievement(context, context.getResources().getString(R.string.achievement_close_in_a_game_5));
            syncAchievement(context, context.getResources().getString(R.string.achievement_close_in_a_game_15));
            syncAchievement(context, context.getResources().getString(R.string.achievement_rater));
            syncAchievement(context, context.getResources().getString(R.string.achievement_same_difference));
            syncAchievement(context, context.getResources().getString(R.string.achievement_same_difference_3));

            syncEvent(context, context.getResources().getString(R.string.event_total_games));
            syncEvent(context, context.getResources().getString(R.string.event_total_catches));
            syncEvent(context, context.getResources().getString(R.string.event_total_millis));
            syncEvent(context, context.getResources().getString(R.string.event_classic_easy_games));
            syncEvent(context, context.getResources().getString(R.string.event_classic_normal_games));
            syncEvent(context, context.getResources().getString(R.string.event_zen_short_games));
            syncEvent(context, context.getResources().getString(R.string.event_zen_medium_games));
            syncEvent(context, context.getResources().getString(R.string.event_zen_long_games));
            syncEvent(context, context.getResources().getString(R.string.event_random_easy_games));
            syncEvent(context, context.getResources().getString(R.string.event_random_medium_games));
            syncEvent(context, context.getResources().getString(R.string.event_random_hard_games));
            syncEvent(context, context.getResources().getString(R.string.event_total_close_catches));
            syncEvent(context, context.getResources().getString(R.string.event_total_precise_catches));
        }
    }

    /**
     * Skips modes with no stored score. Passing sync=true keeps the resubmission from adding a
     * highscorer step; setHighscore still rewrites the same local value.
     */
    private static void syncHighscore(Context context, int gameMode){
        long high = getHighscore(context, gameMode);
        if (high != -1){
            GameUtils.setHighscore(context, gameMode, high, true);
        }
    }

    /**
     * Goes through unlockAchievement, which rewrites the local flag that is already set.
     */
    private static void syncAchievement(Context context, String achievement_id){
        if (getAchievementStatus(context, achievement_id)) {
            GameUtils.unlockAchievement(context, achievement_id);
        }
    }

    /**
     * Uses setSteps rather than increment, so the server receives the absolute local count and
     * repeated syncs do not add up. Steps of 0 or -1 (none stored) are not sent.
     */
    private static void syncIncrementalAchievement(Context context, String achievement_id){
        int steps = getIncrementalAchievementStatus(context, achievement_id);
        GoogleApiClient gac = ((GameActivity) context).getGoogleApiClient();
        if (gac != null && gac.isConnected() && steps > 0) {
            Games.Achievements.setSteps(gac, achievement_id, steps);
        }
    }

    /**
     * Receives the server's current value for one event and increments the server by the local
     * value minus that value, bringing it up to the locally stored total. It holds the client and
     * event id captured when the request was made. It also holds the local count read before the
     * load started.
     */
    private static class EventCallback implements ResultCallback {
        private GoogleApiClient mGoogleApiClient;
        private String mKey;
        private long mOldState;
        public EventCallback(GoogleApiClient gac, String key, long oldState){
            mGoogleApiClient = gac;
            mKey = key;
            mOldState = oldState;
        }
        @Override
        public void onResult(Result result){
            Events.LoadEventsResult eventsResult = (Events.LoadEventsResult)result;
            EventBuffer eventBuffer = eventsResult.getEvents();
            for (int i = 0; i<eventBuffer.getCount(); i++) {
                // Example: local 120 and server 100 give a difference of 20, so the server is
                // incremented by 20. Equal values give 0, which passes the >= 0 test and sends an
                // increment of 0. A server ahead of the local count gives a negative difference
                // and is left alone. The long difference is cast to int for the call.
                long difference = mOldState - eventBuffer.get(i).getValue();
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && difference >= 0){
                    Games.Events.increment(mGoogleApiClient, mKey, (int)difference);
                }
            }
            // Releases the buffer's data once iterating is done; the event objects read from it
            // must not be used afterwards.
            eventBuffer.release();
        }
    }

    /**
     * Reads the local count before the request is sent, so the callback compares against the value
     * at sync time. Passing false to loadByIds allows cached data instead of forcing a fresh load.
     */
    private static void syncEvent(Context context, String event_id){
        GoogleApiClient gac = ((GameActivity) context).getGoogleApiClient();
        EventCallback ev = new EventCallback(gac, event_id, getEventStatus(context, event_id));
        if (gac != null && gac.isConnected()) {
            PendingResult<Events.LoadEventsResult> result = Games.Events.loadByIds(gac, false, event_id);
            result.setResultCallback(ev);
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; every other availability status gives false.
     */
    public static boolean isGPGavailable(Context context){
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
    
    /**
     * Keys for plain, unencoded booleans, unlike the encoded progress entries above.
     */
    private static final String PREF_APP_FIRSTLOGIN = "pref_app_firstlogin";
    private static final String PREF_APP_LOGINSHOWN = "pref_app_loginshown";

    /**
     * Defaults to true until setFirstLogin stores a value.
     */
    public static boolean isFirstLogin(Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(PREF_APP_FIRSTLOGIN, true);
    }

    /**
     * Defaults to false. showActivityResultError sets it when a sign-in error leaves the user
     * nothing to do.
     */
    public static boolean isLoginShown(Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(PREF_APP_LOGINSHOWN, false);
    }

    public static void setFirstLogin(Context context, boolean isFirstLogin){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(PREF_APP_FIRSTLOGIN, isFirstLogin).apply();
    }

    public static void setLoginShown(Context context, boolean isLoginShown){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(PREF_APP_LOGINSHOWN, isLoginShown).apply();
    }

    /**
     * Returns true only when a resolution activity was started for requestCode; the caller then
     * waits for that activity's result. If sending the resolution intent fails, it reconnects and
     * returns false. If the result has no resolution, it shows a dialog with the description and
     * error code and returns false.
     */
    public static boolean resolveConnectionFailure(Activity current, GoogleApiClient mGoogleApiClient,
                                                  ConnectionResult result, int requestCode, String errorDescription) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(current, requestCode);
            }
            catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                mGoogleApiClient.connect();

                return false;
            }
        }
        else {
            // not resolvable... so show an error message
            int errorCode = result.getErrorCode();

            // Formats with the activity's configured locale, which Settings.Language.set changes,
            // so the message follows the chosen language. The result reads as the description
            // followed by the code in parentheses.
            String txt = String.format(current.getResources().getConfiguration().locale, "%s (%d)",
                    errorDescription, errorCode);
            Dialog dialog = GameUtils.makeSimpleDialog(current, txt);

            dialog.show();
            return false;
        }
        return true;
    }
    /**
     * Does nothing when current is null. The three listed response codes show the generic sign-in
     * failure text. Any other code fills the other-error text with the string resource
     * errorDescription and also marks the login as shown.
     */
    public static void showActivityResultError(Activity current, int requestCode, int actResp, int errorDescription) {

        if (current != null) {
            Dialog theDialog;

            // sign-in failure result codes of the games activity
            if ((actResp == 10002)
                    || (actResp == 10006)
                    || (actResp == 10007)) {
                theDialog = GameUtils.makeSimpleDialog(current, current.getString(R.string.gms_signin_failed));
            }
            else {
                // No meaningful Activity Response Code, so generate default status message
                theDialog = GameUtils.makeSimpleDialog(current,
                        String.format(current.getString(R.string.gms_other_error), current.getResources().getString(errorDescription)));
                // no meaningful user action possible
                setLoginShown(current, true);
            }

            theDialog.show();
        }
    }

    /**
     * Maps a mode code to its leaderboard id resource. An unmatched code returns the empty string,
     * which then also becomes the local preference key through encryptString.
     */
    public static String getHighscoreIdByGameMode(Context context, int gameMode){
        String id = "";
        switch(gameMode){
            case CLASSIC_GAME_MODE_EASY:
                id = context.getResources().getString(R.string.leaderboard_classic_easy);
                break;
            case CLASSIC_GAME_MODE_NORMAL:
                id = context.getResources().getString(R.string.leaderboard_classic_normal);
                break;
            case ZEN_GAME_MODE_SHORT:
                id = context.getResources().getString(R.string.leaderboard_zen_short);
                break;
            case ZEN_GAME_MODE_MEDIUM:
                id = context.getResources().getString(R.string.leaderboard_zen_medium);
                break;
            case ZEN_GAME_MODE_LONG:
                id = context.getResources().getString(R.string.leaderboard_zen_long);
                break;
            case RANDOM_GAME_MODE_EASY:
                id = context.getResources().getString(R.string.leaderboard_random_easy);
                break;
            case RANDOM_GAME_MODE_MEDIUM:
                id = context.getResources().getString(R.string.leaderboard_random_medium);
                break;
            case RANDOM_GAME_MODE_HARD:
                id = context.getResources().getString(R.string.leaderboard_random_hard);
                break;
        }
        return id;
    }

    /**
     * Maps a mode code to its per-mode game event id, used by incrementGameCount and getGameCount.
     * An unmatched code falls back to the same empty string.
     */
    private static String getEventIdByGameMode(Context context, int gameMode){
        String id = "";
        switch(gameMode){
            case CLASSIC_GAME_MODE_EASY:
                id = context.getResources().getString(R.string.event_classic_easy_games);
                break;
            case CLASSIC_GAME_MODE_NORMAL:
                id = context.getResources().getString(R.string.event_classic_normal_games);
                break;
            case ZEN_GAME_MODE_SHORT:
                id = context.getResources().getString(R.string.event_zen_short_games);
                break;
            case ZEN_GAME_MODE_MEDIUM:
                id = context.getResources().getString(R.string.event_zen_medium_games);
                break;
            case ZEN_GAME_MODE_LONG:
                id = context.getResources().getString(R.string.event_zen_long_games);
                break;
            case RANDOM_GAME_MODE_EASY:
                id = context.getResources().getString(R.string.event_random_easy_games);
                break;
            case RANDOM_GAME_MODE_MEDIUM:
                id = context.getResources().getString(R.string.event_random_medium_games);
                break;
            case RANDOM_GAME_MODE_HARD:
                id = context.getResources().getString(R.string.event_random_hard_games);
                break;
        }
        return id;
    }

    /**
     * Zen modes, and any code not listed, use the time unit; classic and random modes use the
     * score unit. The method builds the share text from the result, unit, mode title and sub-mode,
     * and opens a chooser for a plain-text ACTION_SEND. It adds a sharer step right after starting
     * the chooser, whether or not the user goes on to share.
     */
    public static void shareResult(Context context, long result, int gameMode){
        String gameModeText = "";
        String gameModeModeText = "";
        String timeUnit;
        if (gameMode != GameUtils.CLASSIC_GAME_MODE_EASY && gameMode != GameUtils.CLASSIC_GAME_MODE_NORMAL &&
                gameMode != GameUtils.RANDOM_GAME_MODE_EASY && gameMode != GameUtils.RANDOM_GAME_MODE_MEDIUM &&
                gameMode != GameUtils.RANDOM_GAME_MODE_HARD) {
            timeUnit = context.getResources().getString(R.string.time_currency_high);
        }
        else{
            timeUnit = context.getResources().getString(R.string.score_currency);
        }
        switch (gameMode){
            case GameUtils.CLASSIC_GAME_MODE_EASY:
                gameModeText = context.getResources().getString(R.string.classic_mode_title);
                gameModeModeText = context.getResources().getString(R.string.classic_mode_easy);
                break;
            case GameUtils.CLASSIC_GAME_MODE_NORMAL:
                gameModeText = context.getResources().getString(R.string.classic_mode_title);
                gameModeModeText = context.getResources().getString(R.string.classic_mode_normal);
                break;
            case GameUtils.ZEN_GAME_MODE_SHORT:
                gameModeText = context.getResources().getString(R.string.zen_mode_title);
                gameModeModeText = context.getResources().getString(R.string.zen_mode_short);
                break;
            case GameUtils.ZEN_GAME_MODE_MEDIUM:
                gameModeText = context.getResources().getString(R.string.zen_mode_title);
                gameModeModeText = context.getResources().getString(R.string.zen_mode_medium);
                break;
            case GameUtils.ZEN_GAME_MODE_LONG:
                gameModeText = context.getResources().getString(R.string.zen_mode_title);
                gameModeModeText = context.getResources().getString(R.string.zen_mode_long);
                break;
            case GameUtils.RANDOM_GAME_MODE_EASY:
                gameModeText = context.getResources().getString(R.string.random_mode_title);
                gameModeModeText = context.getResources().getString(R.string.random_mode_easy);
                break;
            case GameUtils.RANDOM_GAME_MODE_MEDIUM:
                gameModeText = context.getResources().getString(R.string.random_mode_title);
                gameModeModeText = context.getResources().getString(R.string.random_mode_medium);
                break;
            case GameUtils.RANDOM_GAME_MODE_HARD:
                gameModeText = context.getResources().getString(R.string.random_mode_title);
                gameModeModeText = context.getResources().getString(R.string.random_mode_hard);
                break;
        }
        // The format resource must take four string arguments in this order: the result, the unit,
        // the mode title and the sub-mode.
        String msg = String.format(context.getResources().getString(R.string.game_share_result_text), String.valueOf(result), timeUnit, gameModeText, gameModeModeText);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.share_result_title)));
        GameUtils.incrementAchievement(context, context.getResources().getString(R.string.achievement_sharer));
    }

    /**
     * Creates a new SoundPool and loads the click sound for this dialog alone. Both buttons play
     * the click, and only the positive one opens the store. Cancelling closes the dialog with no
     * other effect.
     */
    public static void showRateDialog(final Context context){
        final SoundPool sound = getSoundPool();
        final int clicker = prepareClickSound(context, sound);

        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.rate_message))
                .setNegativeButton(
                        context.getResources().getString(R.string.rate_no),
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dlg, int which){
                                playSound(context, sound, clicker);
                            }
                        })
                .setPositiveButton(
                        context.getResources().getString(R.string.rate_yes),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        playSound(context, sound, clicker);
                        launchRateApp(context);
                    }
                })
                .setCancelable(true)
                .setTitle(context.getResources().getString(R.string.rate_title))
                .create()
                .show();
    }

    /**
     * Opens the store page through the market: scheme. If no activity handles that intent, it
     * falls back to the web store URL for the same package. The rater achievement is unlocked only
     * after one of the two starts succeeds; if the fallback also throws, the exception leaves
     * before the unlock.
     */
    public static void launchRateApp(Context context){
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY and MULTIPLE_TASK, plus the version-specific flag below, open the store in
        // its own task instead of stacking it onto the game's back stack.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
            // FLAG_ACTIVITY_NEW_DOCUMENT exists from Lollipop on. Older versions use
            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, the flag it superseded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
            }
            else{
                flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
            }
        goToMarket.addFlags(flags);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
        unlockAchievement(context, context.getResources().getString(R.string.achievement_rater));
    }

    /**
     * Inflates the credits layout with the GameActivity's inflater and fills in the version label.
     * Any failure while doing so leaves the label as laid out, and the dialog is still shown. The
     * contact button builds a mailto: intent addressed to the email resource and starts it only if
     * some app can handle it.
     */
    public static void showCredits(final Context context){
        View rootView = ((GameActivity) context).getLayoutInflater().inflate(R.layout.dialog_credits, null);
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            int versioncode = pInfo.versionCode;
            TextView creditsVersion = (TextView) rootView.findViewById(R.id.creditsVersion);
            // Example: versionName "1.2" with versionCode 5 is shown as "1.2 (Build 5)".
            creditsVersion.setText(String.format("%s (Build %s)", version, String.valueOf(versioncode)));
        }
        catch(Exception ex){}

        final SoundPool sound = getSoundPool();
        final int clicker = prepareClickSound(context, sound);

        AlertDialog.Builder _alertbuild = new AlertDialog.Builder(context)
                .setView(rootView)
                .setNeutralButton(context.getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playSound(context, sound, clicker);
                    }
                }).setPositiveButton(context.getResources().getString(R.string.contact), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playSound(context, sound, clicker);
                        Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
                        sendEmail.setData(Uri.parse("mailto:"));
                        sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[] {context.getResources().getString(R.string.email)});
                        if (sendEmail.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(sendEmail);
                        }
                    }
                })
                .setCancelable(true);

        _alertbuild.show();
    }

    /**
     * Appends the sign-in prompt to the caller's message after a blank line. The positive button
     * forwards to signInClicked on the holder's ModePickerFragment, so context must be a
     * GameActivity whose fragment holder provides that fragment.
     */
    public static void showNeedToSignInDialog(final Context context, String message){
        final SoundPool sound = getSoundPool();
        final int clicker = prepareClickSound(context, sound);

        new AlertDialog.Builder(context)
                .setMessage(message + "\r\n\r\n" + context.getResources().getString(R.string.error_need_to_sign_in))
                .setNegativeButton(
                        context.getResources().getString(R.string.error_need_to_sign_in_no),
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dlg, int which){
                                playSound(context, sound, clicker);
                            }
                        })
                .setPositiveButton(
                        context.getResources().getString(R.string.error_need_to_sign_in_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                playSound(context, sound, clicker);
                                ((GameActivity)context).getFragmentHolder().ModePickerFragment.signInClicked();
                            }
                        })
                .setCancelable(true)
                .setTitle(context.getResources().getString(R.string.error_need_to_sign_in_title))
                .create()
                .show();
    }

    /**
     * Offers to upload local progress after sign-in. The positive button runs syncProgress, which
     * still does nothing if the client is not connected by the time it is tapped.
     */
    public static void showLoggedInDialog(final Context context){
        final SoundPool sound = getSoundPool();
        final int clicker = prepareClickSound(context, sound);

        // ask whether the local progress should be synced
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.gms_sync_message))
                .setNegativeButton(
                        context.getResources().getString(android.R.string.no),
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dlg, int which){
                                playSound(context, sound, clicker);
                            }
                        })
                .setPositiveButton(
                        context.getResources().getString(R.string.gms_sync_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dlg, int which) {
                                playSound(context, sound, clicker);
                                syncProgress(context);
                            }
                        })
                .setCancelable(true)
                .setTitle(context.getResources().getString(R.string.gms_sync_title))
                .create()
                .show();
    }

    /**
     * Confirms sign-out. Only the positive button acts, calling signOutClicked on the mode picker
     * fragment; the negative button just plays the click.
     */
    public static void showLogOutDialog(final Context context){
        final SoundPool sound = getSoundPool();
        final int clicker = prepareClickSound(context, sound);

        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.gms_disconnect_message))
                .setNegativeButton(
                        context.getResources().getString(android.R.string.no),
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dlg, int which){
                                playSound(context, sound, clicker);
                            }
                        })
                .setPositiveButton(
                        context.getResources().getString(R.string.gms_disconnect_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                playSound(context, sound, clicker);
                                ((GameActivity)context).getFragmentHolder().ModePickerFragment.signOutClicked();
                            }
                        })
                .setCancelable(true)
                .setTitle(context.getResources().getString(R.string.gms_disconnect_title))
                .create()
                .show();
    }

    /**
     * Returns the dialog without showing it, so callers must call show() themselves. Its only
     * button plays the click and dismisses the dialog.
     */
    public static Dialog makeSimpleDialog(final Activity activity, String text) {
        final SoundPool sound = getSoundPool();
        final int clicker = prepareClickSound(activity, sound);

        return (new AlertDialog.Builder(activity)).setMessage(text)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                playSound(activity, sound, clicker);
                            }
                        }).create();
    }

    /**
     * Returns a fresh pool limited to one stream, so a new click takes the place of one still
     * playing. From Lollipop it is built with game-usage, sonification attributes; older versions
     * use the constructor on the music stream.
     */
    public static SoundPool getSoundPool() {
        SoundPool soundPool;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_GAME)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build()
                    ).build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        return soundPool;
    }

    /**
     * Returns the sound id that playSound needs. SoundPool loads the file asynchronously, so the
     * id is available before the sound is ready.
     */
    public static int prepareClickSound(Context context, SoundPool sound) {
        return sound.load(context, R.raw.clock_tick, 1);
    }

    /**
     * Plays at full volume on both channels, with priority 0, no loop and normal rate. It plays
     * only while the audio setting, which defaults to on, is enabled.
     */
    public static void playSound(Context context, SoundPool sound, int clicker) {
        if (Settings.Audio.get(context)) {
            sound.play(clicker, 1f, 1f, 0, 0, 1f);
        }
    }

    /**
     * Keeps per-mode "tutorial shown" flags as plain booleans and displays tutorial texts in a
     * scrolling dialog. The PREF_TUTORIAL_* values are the keys callers pass as tut_key.
     */
    public static class Tutorial {
        public static String PREF_TUTORIAL_CLASSIC = "pref_tut_classic";
        public static String PREF_TUTORIAL_ZEN = "pref_tut_zen";
        public static String PREF_TUTORIAL_RANDOM = "pref_tut_random";

        public static void setTutorialShown(Context context, String tut_key, boolean isTutorialShown){
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            pref.edit().putBoolean(tut_key, isTutorialShown).apply();
        }

        /**
         * Returns false until setTutorialShown has stored true for that key.
         */
        public static boolean isTutorialShown(Context context, String tut_key){
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getBoolean(tut_key, false);
        }

        public static void showClassicTutorial(Context context){
            showDialog(context, context.getResources().getString(R.string.tutorial_classic_short), true);
        }
        public static void showZenTutorial(Context context){
            showDialog(context, context.getResources().getString(R.string.tutorial_zen_short), true);
        }
        public static void showRandomTutorial(Context context){
            showDialog(context, context.getResources().getString(R.string.tutorial_random_short), true);
        }
        /**
         * Joins the three long texts with HTML line breaks, because showDialog renders its message
         * through Html.fromHtml. Passing false keeps the layout's default text size for this
         * longer text.
         */
        public static void showGeneralTutorial(Context context){
            showDialog(context, (
                    context.getResources().getString(R.string.tutorial_classic_long) + "<br/><br/><br/>" +
                    context.getResources().getString(R.string.tutorial_zen_long) + "<br/><br/><br/>" +
                    context.getResources().getString(R.string.tutorial_random_long)), false);
        }
        /**
         * When short_msg is set, the text uses the short-text dimension. getDimension already
         * returns pixels, so the size is applied with COMPLEX_UNIT_PX; the default unit would
         * scale it a second time.
         */
        private static void showDialog(final Context context, String message, boolean short_msg){
            final SoundPool sound = getSoundPool();
            final int clicker = prepareClickSound(context, sound);

            View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_scroll, null);
            TextView tv = (TextView) rootView.findViewById(R.id.content);
            if (short_msg) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_scroll_textsize_short));
            // Message strings are parsed as HTML, so markup in the resources is rendered rather
            // than shown as text.
            tv.setText(Html.fromHtml(message));
            new AlertDialog.Builder(context)
                    .setNeutralButton(
                            context.getResources().getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int which) {
                                    playSound(context, sound, clicker);
                                }
                            })
                    .setView(rootView)
                    .setCancelable(true)
                    .create()
                    .show();
        }
    }

    /**
     * Plain, unencoded preferences for animation, audio and language. Animation and audio both
     * default to on when nothing is stored.
     */
    public static class Settings{
        private static final String PREF_KEY_SETTINGS_ANIMATION = "pref_animation";
        private static final String PREF_KEY_SETTINGS_AUDIO = "pref_audio";
        private static final String PREF_KEY_SETTINGS_LANGUAGE = "pref_language";

        public static class Animation {
            public static void set(Context context, boolean state){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                pref.edit().putBoolean(PREF_KEY_SETTINGS_ANIMATION, state).apply();
            }
            public static boolean get(Context context){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                return pref.getBoolean(PREF_KEY_SETTINGS_ANIMATION, true);
            }
        }
        public static class Audio {
            public static void set(Context context, boolean state){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                pref.edit().putBoolean(PREF_KEY_SETTINGS_AUDIO, state).apply();
            }
            public static boolean get(Context context){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                return pref.getBoolean(PREF_KEY_SETTINGS_AUDIO, true);
            }
        }
        /**
         * Stores a language id, ENGLISH or GERMAN, which also serves as the index into
         * settings_languages. When nothing is stored, the current locale's language becomes the
         * default, and every language other than German maps to ENGLISH.
         */
        public static class Language {
            public static final int ENGLISH = 0;
            public static final int GERMAN = 1;
            /**
             * Example: "de" gives GERMAN, while "en" or "fr" gives ENGLISH.
             */
            private static int getIdByLanguage(String _lang){
                int lang = ENGLISH;
                if (_lang.equals(Locale.ENGLISH.getLanguage())) lang = ENGLISH;
                else if (_lang.equals(Locale.GERMAN.getLanguage())) lang = GERMAN;
                else lang = ENGLISH;
                return lang;
            }
            /**
             * Reapplies the stored language, or the one derived from the locale, to the resources;
             * it also writes that id back to the preferences.
             */
            public static void load(Context context){
                set(context, get(context));
            }
            /**
             * Sets the locale on the Resources configuration and applies it through
             * updateConfiguration, then stores the id as given. Any id other than the two
             * constants sets an English locale.
             */
            public static void set(Context context, int language){
                Resources res = context.getResources();
                Configuration conf = res.getConfiguration();
                switch(language){
                    case ENGLISH:
                        conf.locale = Locale.ENGLISH;
                        break;
                    case GERMAN:
                        conf.locale = Locale.GERMAN;
                        break;
                    default:
                        conf.locale = Locale.ENGLISH;
                        break;
                }
                res.updateConfiguration(conf, res.getDisplayMetrics());
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                pref.edit().putInt(PREF_KEY_SETTINGS_LANGUAGE, language).apply();
            }
            /**
             * Returns the display name at the stored id's position in settings_languages. That
             * array must therefore list English at index 0 and German at index 1.
             */
            public static String getString(Context context){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                int langid = pref.getInt(PREF_KEY_SETTINGS_LANGUAGE, getIdByLanguage(context.getResources().getConfiguration().locale.getLanguage()));
                String[] langs = context.getResources().getStringArray(R.array.settings_languages);
                return langs[langid];
            }
            /**
             * Uses the same default as getString, so with nothing stored it reflects the device
             * locale: German for "de", otherwise English.
             */
            public static int get(Context context){
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                return pref.getInt(PREF_KEY_SETTINGS_LANGUAGE, getIdByLanguage(context.getResources().getConfiguration().locale.getLanguage()));
            }
        }
    }
}

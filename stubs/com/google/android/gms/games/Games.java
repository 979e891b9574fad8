/*
 * Stand-in for the Play Games client (com.google.android.gms), compiled with the app: only the
 * members that the app calls. The real sign-in service is not rebuilt.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.event.Events;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in service: whether the player is signed in, for the whole run, and what the app
 * sends to leaderboards, achievements and events, kept in memory per id.
 */
public class Games {
    public static final String API = "games";
    public static final String SCOPE_GAMES = "games";

    /** At first the player is not signed in; the sign-in screen signs in, signOut signs out. */
    public static boolean signedIn = false;

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final Events Events = new Events();

    public static void signOut(GoogleApiClient client) {
        signedIn = false;
    }

    public static class LeaderboardsApi {
        /** The last score submitted to each board. */
        public final Map<String, Long> scores = new HashMap<>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            scores.put(leaderboardId, score);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId);
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }

    public static class AchievementsApi {
        public final Set<String> unlocked = new HashSet<>();
        public final Set<String> revealed = new HashSet<>();
        public final Map<String, Integer> steps = new HashMap<>();

        public void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
            Integer now = steps.get(id);
            steps.put(id, (now == null ? 0 : now) + numSteps);
        }

        /** Sets the steps to at least numSteps; steps are never taken back. */
        public void setSteps(GoogleApiClient client, String id, int numSteps) {
            Integer now = steps.get(id);
            steps.put(id, Math.max(now == null ? 0 : now, numSteps));
        }

        public void reveal(GoogleApiClient client, String id) {
            revealed.add(id);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}

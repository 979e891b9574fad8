/*
 * Stand-in for the Play Games client (com.google.android.gms), compiled with the app: only the
 * members that the app calls. The real sign-in service is not rebuilt.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.games.Games;

/**
 * Outcome of a connect() call. The only failure the stand-in gives is a needed sign-in, which is
 * resolved by the service's sign-in screen.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    /** Action of the service's sign-in screen, which the stand-in does not rebuild. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mErrorCode == SIGN_IN_REQUIRED;
    }

    /**
     * Starts the sign-in screen for result on the given activity; from then on the player counts
     * as signed in. Whoever answers the screen hands back RESULT_OK or a cancel.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
        Games.signedIn = true;
    }
}

/*
 * Stand-in for the Play Games client (com.google.android.gms), compiled with the app: only the
 * members that the app calls. The real sign-in service is not rebuilt.
 */
package com.google.android.gms.common;

import android.content.Context;

/** Says that the stand-in service is always there. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}

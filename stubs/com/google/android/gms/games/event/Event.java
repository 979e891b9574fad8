/*
 * Stand-in for the Play Games client (com.google.android.gms), compiled with the app: only the
 * members that the app calls. The real sign-in service is not rebuilt.
 */
package com.google.android.gms.games.event;

/** One event's total, as loaded from the stand-in service. */
public class Event {
    private final long mValue;

    Event(long value) {
        mValue = value;
    }

    public long getValue() {
        return mValue;
    }
}

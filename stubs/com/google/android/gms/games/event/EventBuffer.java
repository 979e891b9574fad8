/*
 * Stand-in for the Play Games client (com.google.android.gms), compiled with the app: only the
 * members that the app calls. The real sign-in service is not rebuilt.
 */
package com.google.android.gms.games.event;

/** The events that one load handed back. */
public class EventBuffer {
    private Event[] mEvents;

    EventBuffer(Event[] events) {
        mEvents = events;
    }

    public int getCount() {
        return mEvents.length;
    }

    public Event get(int position) {
        return mEvents[position];
    }

    public void release() {
        mEvents = new Event[0];
    }
}

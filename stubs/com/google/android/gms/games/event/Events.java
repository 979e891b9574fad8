/*
 * Stand-in for the Play Games client (com.google.android.gms), compiled with the app: only the
 * members that the app calls. The real sign-in service is not rebuilt.
 */
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.HashMap;
import java.util.Map;

/** Event totals as the stand-in service keeps them, per event id. */
public class Events {

    public interface LoadEventsResult extends Result {
        EventBuffer getEvents();
    }

    public final Map<String, Long> totals = new HashMap<>();

    public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
        totals.put(eventId, total(eventId) + incrementAmount);
    }

    /** Hands back each asked id's stored total, in the order asked. */
    public PendingResult<LoadEventsResult> loadByIds(GoogleApiClient client, boolean forceReload, String... eventIds) {
        final Event[] events = new Event[eventIds.length];
        for (int i = 0; i < eventIds.length; i++) events[i] = new Event(total(eventIds[i]));
        return new PendingResult<LoadEventsResult>(new LoadEventsResult() {
            @Override
            public EventBuffer getEvents() {
                return new EventBuffer(events);
            }
        });
    }

    private long total(String eventId) {
        Long total = totals.get(eventId);
        return total == null ? 0 : total;
    }
}

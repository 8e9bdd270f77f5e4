// Stand-in for an analytics agent (com.analytics.agent, outside SDK, not available here).
package com.analytics.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Counts events; records them instead of reporting to a server. */
public final class Analytics {
    private static final List<String> events = new ArrayList<>();

    private Analytics() {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    /** The recorded event ids, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}

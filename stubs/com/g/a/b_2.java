// Stand-in for an analytics agent (com.g.a, outside SDK, not available here; the app calls it under these short names).
package com.g.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Page sessions and events: b(context) when a page resumes, a(context) when it pauses,
 * a(context, eventId) for an event, a(flag) a start-up switch. Records what it is told instead of
 * reporting to a server.
 */
public final class b_2 {
    private static final List<String> events = new ArrayList<>();

    private b_2() {
    }

    public static synchronized void a(boolean value) {
        events.add("switch " + value);
    }

    public static synchronized void b(Context context) {
        events.add("resume " + name(context));
    }

    public static synchronized void a(Context context) {
        events.add("pause " + name(context));
    }

    public static synchronized void a(Context context, String eventId) {
        events.add("event " + eventId);
    }

    /** What was recorded, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}

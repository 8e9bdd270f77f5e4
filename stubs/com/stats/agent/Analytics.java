// Stand-in for an analytics agent (com.stats.agent, outside SDK, not available here).
package com.stats.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Starts the analytics session; records what it is told instead of reporting to a server. */
public final class Analytics {
    private static final List<String> events = new ArrayList<>();

    private Analytics() {
    }

    public static synchronized void start(Config config) {
        events.add("start appKey=" + config.appKey + " channel=" + config.channel + " mode=" + config.mode);
    }

    /** What was recorded, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public enum Mode {
        E_UM_NORMAL
    }

    public static class Config {
        final Context context;
        final String appKey;
        final String channel;
        final Mode mode;
        final boolean catchCrashes;

        public Config(Context context, String appKey, String channel, Mode mode, boolean catchCrashes) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
            this.mode = mode;
            this.catchCrashes = catchCrashes;
        }
    }
}

package com.facebook.ads.internal.settings;

import android.content.Context;

/**
 * The ad settings, kept in the "ad_config" preferences.
 */
public class AdConfig {

    public static final String PREFS = "ad_config";

    /**
     * Whether the shared EventStore's events are uploaded beside the database's; off by default.
     */
    public static boolean isEventStoreEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("event_store_enabled", false);
    }

    /**
     * The most events one upload takes; 0, the default, means no limit.
     */
    public static int getMaxEvents(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("max_events", 0);
    }
}

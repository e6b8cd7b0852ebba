/*
 * Keeps a static in-memory list of event objects, which load refills from the JSON string in the
 * preferences and sorts by "time". getEvents and getEventCount reload before they answer, so any
 * delete or attempt change that confirmSent has not yet written back is lost on the next read. The
 * working order is therefore: read, then change events by id, then confirmSent. Every public
 * method holds the class lock.
 */
package com.facebook.ads.internal.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events shared by the ad components of this app, kept as a JSON array in the
 * "event_store" preferences. Reading them keeps them in memory; deletes and attempts change that
 * copy until confirmSent writes it back.
 */
public class EventStore {

    public static final String PREFS = "event_store";
    public static final String KEY_EVENTS = "events";

    /**
     * load and clear replace this list rather than empty it. find, delete and confirmSent work on
     * whichever list the last load or clear left here.
     */
    private static List<JSONObject> events = new ArrayList<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized void load(Context context) {
        events = new ArrayList<>();
        try {
            // An absent key reads as "[]", which gives an empty list.
            JSONArray stored = new JSONArray(prefs(context).getString(KEY_EVENTS, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                events.add(stored.getJSONObject(i));
            }
        } catch (JSONException e) {
            // A string that does not parse, or any entry that is not an object, empties the whole
            // list, including entries read before the bad one.
            events.clear();
        }
        // optDouble gives NaN for a missing or non-numeric time, and Double.compare puts NaN after
        // every number, so events without a usable time sort last.
        Collections.sort(events, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.optDouble("time"), b.optDouble("time"));
            }
        });
    }

    public static JSONArray getEvents(Context context) {
        // Integer.MAX_VALUE is larger than any list size, so this overload returns every event.
        return getEvents(context, Integer.MAX_VALUE);
    }

    /**
     * The oldest events, at most limit, in time order.
     */
    public static synchronized JSONArray getEvents(Context context, int limit) {
        // With five stored events and a limit of 2, this returns the two with the smallest times.
        // A limit of 0 or less returns an empty array.
        load(context);
        JSONArray oldest = new JSONArray();
        for (int i = 0; i < events.size() && i < limit; i++) {
            oldest.put(events.get(i));
        }
        return oldest;
    }

    public static synchronized boolean contains(String id) {
        return find(id) != null;
    }

    public static synchronized void delete(String id) {
        // For an unknown id, find gives null. Removing null changes nothing, because the list
        // holds only objects read by load.
        events.remove(find(id));
    }

    public static synchronized void incrementAttempt(String id) {
        JSONObject event = find(id);
        if (event != null) {
            try {
                // A missing "attempt" reads as 0, so the first call stores 1.
                event.put("attempt", event.optInt("attempt") + 1);
            } catch (JSONException ignored) {
            }
        }
    }

    public static synchronized void confirmSent(Context context) {
        // apply updates the preferences' in-memory copy at once and writes it to disk in the
        // background. A load that follows therefore already sees this list.
        prefs(context).edit().putString(KEY_EVENTS, new JSONArray(events).toString()).apply();
    }

    public static synchronized void clear(Context context) {
        // The new empty list is persisted through confirmSent, so the stored string becomes "[]".
        events = new ArrayList<>();
        confirmSent(context);
    }

    public static synchronized int getEventCount(Context context) {
        load(context);
        return events.size();
    }

    /**
     * Returns the first event whose "id" matches; with duplicate ids, the later ones are never
     * found. Callers hold the class lock.
     */
    private static JSONObject find(String id) {
        for (JSONObject event : events) {
            if (event.optString("id").equals(id)) {
                return event;
            }
        }
        return null;
    }
}

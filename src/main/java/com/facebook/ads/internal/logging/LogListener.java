package com.facebook.ads.internal.logging;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for logged ad events; its EventSource is where the uploader takes them from.
 */
public interface LogListener {

    interface EventSource {
        JSONObject getPendingEvents();

        boolean processResponse(JSONArray responses);

        void deleteEvents(JSONArray events);

        void confirmSent();

        void clear();

        boolean isFull();
    }
}

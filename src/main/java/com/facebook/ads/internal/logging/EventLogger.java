/*
 * Gathers stored ad events into a JSON payload for upload and updates storage from the server's
 * reply. Events come from a database reached through EventDatabase and from EventStore, which is
 * read only when AdConfig enables it. The two lists are merged by their "time" field.
 * getPendingEvents builds the payload, capped when AdConfig gives a positive maximum.
 * processResponse and deleteEvents act on event ids from the reply, while confirmSent, clear and
 * isFull apply to both stores.
 */
package com.facebook.ads.internal.logging;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.VisibleForTesting;

import com.facebook.ads.internal.database.EventColumns;
import com.facebook.ads.internal.database.EventDatabase;
import com.facebook.ads.internal.settings.AdConfig;
import com.facebook.ads.internal.storage.EventStore;
import com.facebook.ads.internal.util.common.TimeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//日志事件统计
public class EventLogger implements LogListener.EventSource {

    private static final String TAG = "g";

    private Context context;
    private EventDatabase database;

    @VisibleForTesting
    public EventLogger(Context context, EventDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * The limit is the sum of both lengths, so nothing is cut: 3 stored plus 2 pending gives 5. A
     * null side adds nothing.
     */
    private static JSONArray mergeEvents(JSONArray stored, JSONArray pending) {
        int capacity = 0;
        if (stored != null) {
            capacity += stored.length();
        }
        if (pending != null) {
            capacity += pending.length();
        }
        return mergeEventsUpTo(stored, pending, capacity);
    }

    /**
     * When either list is null, the other is returned whole and maxCount is not applied. Otherwise
     * the output is in time order only if each input already is. Example with stored times 1 and 3
     * and pending time 2: pass one loads 1 and 2 and writes 1. Pass two loads 3 and writes 2. Both
     * indices are then at their ends, so the loop stops and the leftover step writes 3.
     */
    private static JSONArray mergeEventsUpTo(JSONArray stored, JSONArray pending, int maxCount) {
        if (stored == null) {
            return pending;
        } else if (pending == null) {
            return stored;
        } else {
            int storedLength = stored.length();
            int pendingLength = pending.length();
            JSONArray merged = new JSONArray();
            JSONObject storedEvent = null;
            double storedEventTime = Double.MAX_VALUE;
            JSONObject pendingEvent = null;
            double pendingEventTime = Double.MAX_VALUE;
            // 按事件时间先后合并保存和挂起的事件列表
            // 直到已达到最大物品容量
            for (
                    int storedIndex = 0, pendingIndex = 0;
                    (storedIndex < storedLength || pendingIndex < pendingLength) &&
                            maxCount > 0;
                    ) {
                //尝试加载下一个存储的事件
                if (storedIndex < storedLength && storedEvent == null) {
                    // An entry that is not an object or has no numeric "time" leaves the slot
                    // empty and is lost, because the index still advances.
                    storedEventTime = Double.MAX_VALUE;
                    try {
                        storedEvent =
                                stored.getJSONObject(storedIndex);
                        storedEventTime =
                                storedEvent.getDouble("time");
                    } catch (JSONException ignored) {
                        storedEvent = null;
                    }
                    storedIndex++;
                }
                //尝试加载下一个挂起的事件
                if (pendingIndex < pendingLength && pendingEvent == null) {
                    pendingEventTime = Double.MAX_VALUE;
                    try {
                        pendingEvent =
                                pending.getJSONObject(pendingIndex);
                        pendingEventTime =
                                pendingEvent.getDouble("time");
                    } catch (JSONException ignored) {
                        pendingEvent = null;
                    }
                    pendingIndex++;
                }
                //如果已经到达两个列表的末端，就会跳过
                if (storedEvent == null && pendingEvent == null) {
                    // Both loads failed on this pass, so nothing is written and maxCount is not
                    // spent.
                    continue;
                }
                // 比较加载的事件时间并将其中一个添加到合并列表中
                if (pendingEvent == null || storedEvent != null &&
                        !(pendingEventTime < storedEventTime)) {
                    merged.put(storedEvent);
                    storedEvent = null;
                    storedEventTime = Double.MAX_VALUE;
                } else {
                    merged.put(pendingEvent);
                    pendingEvent = null;
                    pendingEventTime = Double.MAX_VALUE;
                }
                maxCount--;
            }
            // If there is any event left from one of the list, add it right away
            // to the merged list.
            if (maxCount > 0) {
                if (storedEvent != null) {
                    merged.put(storedEvent);
                } else if (pendingEvent != null) {
                    merged.put(pendingEvent);
                }
            }
            return merged;
        }
    }

    /**
     * Reads up to maxEvents database rows, builds tokens from the same rows and merges in
     * EventStore events. Returns null when no event list results or JSON building fails; cursors
     * are closed in every case.
     */
    private JSONObject buildEventsForSession(int maxEvents) {
        JSONObject eventsObject = null;
        Cursor countCursor = null;
        Cursor events = null;
        try {
            countCursor = database.queryEventCount();
            events = database.queryEvents(maxEvents);
            int storedEventCount = events.getCount();
            JSONObject pendingEvents = null;
            JSONArray storedEvents = null;
            if (storedEventCount > 0) {
                // 令牌与事件来自同一个查询结果
                pendingEvents = buildTokens(events);
                // buildTokens leaves the cursor past its last row; readEventsByIndex moves it back
                // before the first row, which is why this order works.
                storedEvents = readEventsByIndex(events);
            }
            if (AdConfig.isEventStoreEnabled(this.context)) {
                JSONArray sharedEvents =
                        EventStore.getEvents(this.context, maxEvents);
                if (sharedEvents != null && sharedEvents.length() > 0) {
                    // If no database events were read, the EventStore list is used as returned;
                    // otherwise the merged list is cut at maxEvents.
                    storedEvents = mergeEventsUpTo(
                            sharedEvents, storedEvents, maxEvents);
                }
            }
            // "tokens" appears only when database rows were read; a non-null result always has
            // "events".
            if (storedEvents != null) {
                eventsObject = new JSONObject();
                if (pendingEvents != null) {
                    eventsObject.put("tokens", pendingEvents);
                }
                eventsObject.put("events", storedEvents);
            }
        } catch (JSONException ignored) {
            eventsObject = null;
        } finally {
            if (countCursor != null) {
                countCursor.close();
            }
            if (events != null) {
                events.close();
            }
        }
        return eventsObject;
    }

    /**
     * Maps column 0 to column 1 for each row after the cursor's current position; a repeated key
     * keeps its last value.
     */
    private JSONObject buildTokens(Cursor cursor) throws JSONException {
        // Prepare tokens payload
        JSONObject tokens = new JSONObject();
        while (cursor.moveToNext()) {
            tokens.put(
                    cursor.getString(0),
                    cursor.getString(1));
        }
        return tokens;
    }

    /**
     * An id known to EventStore is removed there only; any other id goes to the database.
     */
    private void deleteEvent(String id) {
        if (EventStore.contains(id)) {
            EventStore.delete(id);
        } else {
            database.deleteEvent(id);
        }
    }

    /**
     * Takes column positions from EventColumns. Times pass through TimeUtil.formatTime, and a null
     * data column becomes an empty object, while non-JSON text there throws JSONException.
     */
    private JSONArray readEvents(Cursor cursor) throws JSONException {
        JSONArray events = new JSONArray();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            JSONObject eventJson = new JSONObject();
            eventJson.put("id", cursor.getString(EventColumns.ID.index));
            eventJson.put("token_id",
                    cursor.getString(EventColumns.TOKEN_ID.index));
            eventJson.put("type",
                    cursor.getString(EventColumns.TYPE.index));
            eventJson.put("time",
                    TimeUtil.formatTime(cursor.getDouble(EventColumns.TIME.index))
            );
            eventJson.put("session_time",
                    TimeUtil.formatTime(cursor.getDouble(EventColumns.SESSION_TIME.index))
            );
            eventJson.put("session_id",
                    cursor.getString(EventColumns.SESSION_ID.index));
            String data =
                    cursor.getString(EventColumns.DATA.index);
            eventJson.put("data",
                    data != null ? new JSONObject(data) : new JSONObject()
            );
            eventJson.put("attempt",
                    cursor.getString(EventColumns.ATTEMPT.index));
            events.put(eventJson);
        }
        return events;
    }

    /**
     * Same JSON shape as readEvents but with fixed positions: 0 token id, 2 id, 4 type, 5 time, 6
     * session time, 7 session id, 8 data and 9 attempt.
     */
    private JSONArray readEventsByIndex(Cursor cursor) throws JSONException {
        JSONArray events = new JSONArray();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            JSONObject eventJson = new JSONObject();
            eventJson.put("id", cursor.getString(2));
            eventJson.put("token_id", cursor.getString(0));
            eventJson.put("type", cursor.getString(4));
            eventJson.put("time",
                    TimeUtil.formatTime(cursor.getDouble(5))
            );
            eventJson.put("session_time",
                    TimeUtil.formatTime(cursor.getDouble(6))
            );
            eventJson.put("session_id",
                    cursor.getString(7));
            String data =
                    cursor.getString(8);
            eventJson.put("data",
                    data != null ? new JSONObject(data) : new JSONObject()
            );
            eventJson.put("attempt",
                    cursor.getString(9));
            events.put(eventJson);
        }
        return events;
    }

    /**
     * Tokens come from their own query, and database events are used only when both the token and
     * event queries return rows. The merge with EventStore keeps every event.
     */
    private JSONObject getAllEvents() {
        JSONObject eventsObject = null;
        Cursor eventTokens = null;
        Cursor events = null;
        try {
            eventTokens = database.queryTokens();
            events = database.queryEvents();
            int storedEventCount = events.getCount();
            JSONObject pendingEvents = null;
            JSONArray storedEvents = null;
            if (eventTokens.getCount() > 0 && storedEventCount > 0) {
                pendingEvents = buildTokens(eventTokens);
                storedEvents = readEvents(events);
            }
            if (AdConfig.isEventStoreEnabled(this.context)) {
                JSONArray sharedEvents =
                        EventStore.getEvents(this.context);
                if (sharedEvents != null && sharedEvents.length() > 0) {
                    storedEvents =
                            mergeEvents(sharedEvents, storedEvents);
                }
            }
            if (storedEvents != null) {
                eventsObject = new JSONObject();
                if (pendingEvents != null) {
                    eventsObject.put("tokens", pendingEvents);
                }
                eventsObject.put("events", storedEvents);
            }
        } catch (JSONException ignored) {
            eventsObject = null;
        } finally {
            if (eventTokens != null) {
                eventTokens.close();
            }
            if (events != null) {
                events.close();
            }
        }
        return eventsObject;
    }

    @Override
    public JSONObject getPendingEvents() {
        int max_events = AdConfig.getMaxEvents(this.context);
        // A positive maximum selects the capped build; zero or a negative value reads everything.
        if (max_events > 0) {
            return buildEventsForSession(max_events);
        }
        return getAllEvents();
    }

    /**
     * Returns true only if every entry parsed and none asked for deletion, and an empty array
     * gives true. Code 1 or 2000–2999 counts another attempt in the database, or in EventStore
     * when the database update returns false and the store is enabled. Code 1000–1999 deletes the
     * event. Any other code changes nothing.
     */
    @Override
    public boolean processResponse(JSONArray responses) {
        boolean eventStoreEnabled = AdConfig.isEventStoreEnabled(this.context);
        boolean allAccepted = true;
        for (int i = 0; i < responses.length(); i++) {
            try {
                JSONObject response = responses.getJSONObject(i);
                String key = response.getString("id");
                int code = response.getInt("code");
                if (code == 1 || (code >= 2000 && code < 3000)) {
                    if (!database.incrementAttempt(key) && eventStoreEnabled) {
                        EventStore.incrementAttempt(key);
                    }
                } else if (code >= 1000 && code < 2000) {
                    deleteEvent(key);
                    allAccepted = false;
                }
            } catch (JSONException e) {
                allAccepted = false;
            }
        }
        return allAccepted;
    }

    @Override
    public void deleteEvents(JSONArray events) {
        int eventCount = events.length();
        for (int i = 0; i < eventCount; i++) {
            try {
                // An entry without an object or an "id" is skipped.
                deleteEvent(
                        events.getJSONObject(i)
                        .getString("id"));
            } catch (JSONException ignored) {}
        }
    }

    @Override
    public void confirmSent() {
        // EventStore is confirmed even when AdConfig has it disabled.
        database.confirmSent();
        EventStore.confirmSent(this.context);
    }

    @Override
    public void clear() {
        database.clearEvents();
        database.clearTokens();
        EventStore.clear(this.context);
    }

    @Override
    public boolean isFull() {
        // A maximum below 1 means no limit. Otherwise the full state needs the database count plus
        // the EventStore count to exceed it: with 100, 60 plus 41 is full and 60 plus 40 is not.
        int max_count = AdConfig.getMaxEvents(this.context);
        if (max_count < 1) {
            return false;
        }
        Cursor eventCursor = null;
        try {
            eventCursor = database.queryEventCount();
            int eventCount = 0;
            if (eventCursor.moveToFirst()) {
                eventCount = eventCursor.getInt(0);
            }
            eventCount += EventStore.getEventCount(this.context);
            return eventCount > max_count;
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }
}

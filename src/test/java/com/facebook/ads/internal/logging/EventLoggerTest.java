/*
 * Tests EventLogger against a real SQLite EventDatabase and the SharedPreferences-backed
 * EventStore. setUp seeds two tokens, database events at times 1, 4 and 6, and store events at
 * times 5, 2 and 3, so merging by time interleaves the two sources. config writes the
 * event_store_enabled and max_events values into the AdConfig preferences. The tests then exercise
 * getPendingEvents, processResponse, confirmSent, deleteEvents, clear and isFull. They check rows
 * with SQL and store entries through EventStore.
 */
package com.facebook.ads.internal.logging;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.ads.internal.database.EventDatabase;
import com.facebook.ads.internal.settings.AdConfig;
import com.facebook.ads.internal.storage.EventStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    private Context context;
    private EventDatabase database;
    private EventLogger logger;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        database = new EventDatabase(context);
        logger = new EventLogger(context, database);
        // Cleared before seeding so the store holds only the three entries written below.
        EventStore.clear(context);
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL("INSERT INTO tokens (token_id, token) VALUES ('t1', 'token-one'), ('t2', 'token-two')");
        storedEvent("d1", "t1", 1);
        storedEvent("d4", "t2", 4);
        storedEvent("d6", "t1", 6);
        // Store events are written out of time order (5, 2, 3), so the expected merged order can
        // only come from sorting, not from insertion order.
        context.getSharedPreferences(EventStore.PREFS, 0).edit().putString(EventStore.KEY_EVENTS, new JSONArray()
                .put(new JSONObject().put("id", "s5").put("time", 5.0))
                .put(new JSONObject().put("id", "s2").put("time", 2.0))
                .put(new JSONObject().put("id", "s3").put("time", 3.0)).toString()).commit();
    }

    /**
     * Inserts one events row. Every seeded row shares type, session and data, so only id, token
     * and time tell them apart; attempt is not set here.
     */
    private void storedEvent(String id, String token, double time) {
        ContentValues values = new ContentValues();
        values.put("event_id", id);
        values.put("token_id", token);
        values.put("type", "impression");
        values.put("time", time);
        values.put("session_time", 0.5);
        values.put("session_id", "session");
        values.put("data", "{\"k\":\"v\"}");
        database.getWritableDatabase().insert(EventDatabase.EVENTS, null, values);
    }

    private void config(boolean storeEnabled, int maxEvents) {
        context.getSharedPreferences(AdConfig.PREFS, 0).edit()
                .putBoolean("event_store_enabled", storeEnabled).putInt("max_events", maxEvents).commit();
    }

    /**
     * Joins the event ids with single spaces, so an order can be asserted as one string such as
     * "d1 d4 d6".
     */
    private static String ids(JSONObject pending) throws Exception {
        JSONArray events = pending.getJSONArray("events");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < events.length(); i++) {
            ids.append(events.getJSONObject(i).getString("id")).append(' ');
        }
        return ids.toString().trim();
    }

    private int attempt(String id) {
        // longForQuery reads the first column of the first row and throws when the id has no row,
        // so this is only used for ids still present.
        return (int) DatabaseUtils.longForQuery(database.getReadableDatabase(),
                "SELECT attempt FROM events WHERE event_id = ?", new String[]{id});
    }

    private long count(String table) {
        return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), table);
    }

    @Test
    public void pendingEventsComeWithTheirTokensInTimeOrder() throws Exception {
        // With the store off and limit 0, only the three database rows appear, sorted by time.
        // time is rendered with three decimals, so 1.0 becomes "1.000", and data comes back parsed
        // as a JSON object.
        config(false, 0);
        JSONObject pending = logger.getPendingEvents();
        assertEquals("d1 d4 d6", ids(pending));
        assertEquals("token-two", pending.getJSONObject("tokens").getString("t2"));
        JSONObject first = pending.getJSONArray("events").getJSONObject(0);
        assertEquals("t1", first.getString("token_id"));
        assertEquals("1.000", first.getString("time"));
        assertEquals("v", first.getJSONObject("data").getString("k"));
        assertEquals("0", first.getString("attempt"));
    }

    @Test
    public void storeEventsMergeInTimeOrderUpToTheLimit() throws Exception {
        config(true, 0);
        // Store on, limit 0: all six events merge by time, 1 through 6. With limit 4 the four
        // earliest remain, dropping s5 and d6.
        assertEquals("d1 s2 s3 d4 s5 d6", ids(logger.getPendingEvents()));
        config(true, 4);
        JSONObject limited = logger.getPendingEvents();
        assertEquals("d1 s2 s3 d4", ids(limited));
        assertEquals("token-one", limited.getJSONObject("tokens").getString("t1"));
        JSONObject first = limited.getJSONArray("events").getJSONObject(0);
        assertEquals("impression", first.getString("type"));
        assertEquals("session", first.getString("session_id"));
        config(false, 2);
        // Store off with limit 2 counts only database rows, giving d1 d4.
        assertEquals("d1 d4", ids(logger.getPendingEvents()));
    }

    @Test
    public void responseCodesCountAnAttemptDeleteOrLeaveTheEvent() throws Exception {
        config(true, 0);
        logger.getPendingEvents();
        // In this response, codes 1 and 2999 raise the attempt count of d1 and d4, code 3000
        // leaves d6 at 0, and the call returns true.
        assertTrue(logger.processResponse(new JSONArray()
                .put(new JSONObject().put("id", "d1").put("code", 1))
                .put(new JSONObject().put("id", "d4").put("code", 2999))
                .put(new JSONObject().put("id", "s2").put("code", 2000))
                .put(new JSONObject().put("id", "d6").put("code", 3000))
                .put(new JSONObject().put("id", "s3").put("code", 999))));
        assertEquals(1, attempt("d1"));
        assertEquals(1, attempt("d4"));
        assertEquals(0, attempt("d6"));
        logger.confirmSent();
        assertEquals(1, EventStore.getEvents(context).getJSONObject(0).getInt("attempt"));

        // Here codes 1000 and 1999 delete d1 from the database and s3 from the store, and the call
        // returns false.
        assertFalse(logger.processResponse(new JSONArray()
                .put(new JSONObject().put("id", "d1").put("code", 1000))
                .put(new JSONObject().put("id", "s3").put("code", 1999))));
        // Deleting d1 leaves d4 and d6, hence 2 rows.
        assertEquals(2, count(EventDatabase.EVENTS));
        assertFalse(EventStore.contains("s3"));
        // A response entry with no code yields false.
        assertFalse(logger.processResponse(new JSONArray().put(new JSONObject().put("id", "d4"))));
    }

    @Test
    public void deleteConfirmAndClearReachTheDatabaseAndTheStore() throws Exception {
        config(true, 0);
        logger.getPendingEvents();
        // Deletes d4 from the database and s5 from the store. After confirmSent, two rows and two
        // store entries remain. Token t2, used only by d4, is gone, which leaves 1 token.
        logger.deleteEvents(new JSONArray().put(new JSONObject().put("id", "d4")).put(new JSONObject().put("id", "s5")));
        logger.confirmSent();
        assertEquals(2, count(EventDatabase.EVENTS));
        assertEquals(1, count(EventDatabase.TOKENS));
        assertEquals(2, EventStore.getEventCount(context));

        // clear empties both tables and the store, after which getPendingEvents returns null
        // rather than an empty object.
        logger.clear();
        assertEquals(0, count(EventDatabase.EVENTS));
        assertEquals(0, count(EventDatabase.TOKENS));
        assertEquals(0, EventStore.getEventCount(context));
        assertNull(logger.getPendingEvents());
    }

    @Test
    public void fullOnlyPastTheLimit() {
        config(true, 6);
        assertFalse(logger.isFull());
        config(true, 5);
        assertTrue(logger.isFull());
        config(true, 0);
        assertFalse(logger.isFull());
    }
}

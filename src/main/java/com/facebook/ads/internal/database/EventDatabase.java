package com.facebook.ads.internal.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * The logged ad events and the tokens that they were logged under.
 */
public class EventDatabase extends SQLiteOpenHelper {

    public static final String EVENTS = "events";
    public static final String TOKENS = "tokens";

    public EventDatabase(Context context) {
        super(context, "ad_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TOKENS + " (token_id TEXT PRIMARY KEY, token TEXT)");
        StringBuilder columns = new StringBuilder();
        for (EventColumns column : EventColumns.values()) {
            columns.append(column.index == 0 ? "" : ", ").append(column.column).append(' ').append(column.type);
        }
        db.execSQL("CREATE TABLE " + EVENTS + " (" + columns + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor queryEventCount() {
        return getReadableDatabase().rawQuery("SELECT count(*) FROM " + EVENTS, null);
    }

    /**
     * The oldest events, at most limit, each with its token: token_id and token first, then
     * every column of the event.
     */
    public Cursor queryEvents(int limit) {
        StringBuilder columns = new StringBuilder("tokens.token_id, tokens.token");
        for (EventColumns column : EventColumns.values()) {
            columns.append(", events.").append(column.column);
        }
        return getReadableDatabase().rawQuery("SELECT " + columns + " FROM " + EVENTS + " JOIN " + TOKENS
                + " ON events.token_id = tokens.token_id ORDER BY events.time ASC LIMIT ?",
                new String[]{String.valueOf(limit)});
    }

    /**
     * Every event, oldest first, with the columns in EventColumns' order.
     */
    public Cursor queryEvents() {
        return getReadableDatabase().query(EVENTS, columnNames(), null, null, null, null, EventColumns.TIME.column + " ASC");
    }

    public Cursor queryTokens() {
        return getReadableDatabase().rawQuery("SELECT token_id, token FROM " + TOKENS, null);
    }

    public void deleteEvent(String id) {
        getWritableDatabase().delete(EVENTS, EventColumns.ID.column + " = ?", new String[]{id});
    }

    /**
     * Returns whether an event with that id was there to count the attempt on.
     */
    public boolean incrementAttempt(String id) {
        SQLiteStatement statement = getWritableDatabase().compileStatement("UPDATE " + EVENTS
                + " SET attempt = attempt + 1 WHERE " + EventColumns.ID.column + " = ?");
        statement.bindString(1, id);
        try {
            return statement.executeUpdateDelete() > 0;
        } finally {
            statement.close();
        }
    }

    /**
     * After an upload: drops the tokens that no event is left under.
     */
    public void confirmSent() {
        getWritableDatabase().delete(TOKENS,
                "NOT EXISTS (SELECT 1 FROM " + EVENTS + " WHERE events.token_id = tokens.token_id)", null);
    }

    public void clearEvents() {
        getWritableDatabase().delete(EVENTS, null, null);
    }

    public void clearTokens() {
        getWritableDatabase().delete(TOKENS, null, null);
    }

    private static String[] columnNames() {
        EventColumns[] columns = EventColumns.values();
        String[] names = new String[columns.length];
        for (EventColumns column : columns) {
            names[column.index] = column.column;
        }
        return names;
    }
}

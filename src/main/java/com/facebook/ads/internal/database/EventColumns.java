package com.facebook.ads.internal.database;

/**
 * The columns of the events table, in the order that EventDatabase.queryEvents() gives them.
 */
public enum EventColumns {
    ID("event_id", "TEXT PRIMARY KEY"),
    TOKEN_ID("token_id", "TEXT"),
    TYPE("type", "TEXT"),
    TIME("time", "REAL"),
    SESSION_TIME("session_time", "REAL"),
    SESSION_ID("session_id", "TEXT"),
    DATA("data", "TEXT"),
    ATTEMPT("attempt", "INTEGER DEFAULT 0");

    public final int index = ordinal();
    public final String column;
    public final String type;

    EventColumns(String column, String type) {
        this.column = column;
        this.type = type;
    }
}

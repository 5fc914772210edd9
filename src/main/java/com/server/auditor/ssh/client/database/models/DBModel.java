/*
 * Base of the stored models: it holds the row id, the server id and the change time, each set once
 * in a constructor and read through getters.
 */
package com.server.auditor.ssh.client.database.models;

import android.database.Cursor;

/**
 * A stored item: its row id here, its id on the server and when it last changed.
 */
public abstract class DBModel {

    private final long mIdInDatabase;
    private final Long mIdOnServer;
    private final String mUpdatedAtTime;

    protected DBModel(long idInDatabase, Long idOnServer, String updatedAtTime) {
        mIdInDatabase = idInDatabase;
        mIdOnServer = idOnServer;
        mUpdatedAtTime = updatedAtTime;
    }

    /**
     * Reads the current row's _id and id_on_server columns; the change time isn't read, so it is
     * null.
     */
    protected DBModel(Cursor cursor) {
        this(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                cursor.getLong(cursor.getColumnIndexOrThrow("id_on_server")), null);
    }

    public long getIdInDatabase() {
        return mIdInDatabase;
    }

    public Long getIdOnServer() {
        return mIdOnServer;
    }

    public String getUpdatedAtTime() {
        return mUpdatedAtTime;
    }
}

package com.server.auditor.ssh.client.database;

import android.database.Cursor;

import com.server.auditor.ssh.client.app.AppController;

/**
 * Looks up the items of one table of the app's database.
 */
public final class DbHelper<T> {

    public interface ModelCreator<T> {
        T create(Cursor cursor);
    }

    private final String mTable;
    private final ModelCreator<T> mCreator;

    public DbHelper(String table, ModelCreator<T> creator) {
        mTable = table;
        mCreator = creator;
    }

    /**
     * Returns the stored item with this id on the server, or null.
     */
    public T getItemByRemoteId(Long remoteId) {
        try (Cursor cursor = AppController.getInstance().getDatabase().getReadableDatabase().query(mTable,
                null, "id_on_server = ?", new String[]{String.valueOf(remoteId)}, null, null, null)) {
            return cursor.moveToFirst() ? mCreator.create(cursor) : null;
        }
    }
}

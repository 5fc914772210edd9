/*
 * A host row, with only the ids DBModel reads from the cursor.
 */
package com.server.auditor.ssh.client.database.models;

import android.database.Cursor;

public final class HostDBModel extends DBModel {

    public HostDBModel(Cursor cursor) {
        super(cursor);
    }
}

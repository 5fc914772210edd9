/*
 * Model of a stored SSH key; its constructor hands the cursor straight to DBModel's.
 */
package com.server.auditor.ssh.client.database.models;

import android.database.Cursor;

public final class SshKeyDBModel extends DBModel {

    public SshKeyDBModel(Cursor cursor) {
        super(cursor);
    }
}

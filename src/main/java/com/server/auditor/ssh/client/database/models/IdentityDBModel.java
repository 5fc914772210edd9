/*
 * An identity: a title, a user name, a password, an optional SSH key id, and visibility and
 * sharing flags, on top of DBModel's ids.
 */
package com.server.auditor.ssh.client.database.models;

import android.database.Cursor;

public final class IdentityDBModel extends DBModel {

    private String mTitle;
    private String mUsername;
    private String mPassword;
    /**
     * A Long, so an identity can have no key id.
     */
    private Long mSshKeyId;
    private boolean mVisible;
    /**
     * Boxed, so it can hold null, unlike mVisible.
     */
    private Boolean mShared;

    public IdentityDBModel(long idInDatabase, Long idOnServer, String updatedAtTime, String title,
                           String username, String password, Long sshKeyId, boolean visible,
                           Boolean shared) {
        super(idInDatabase, idOnServer, updatedAtTime);
        mTitle = title;
        mUsername = username;
        mPassword = password;
        mSshKeyId = sshKeyId;
        mVisible = visible;
        mShared = shared;
    }

    /**
     * Built from a cursor, only the ids are set: the strings and mSshKeyId stay null, mVisible is
     * false and mShared is null.
     */
    public IdentityDBModel(Cursor cursor) {
        super(cursor);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public Long getSshKeyId() {
        return mSshKeyId;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public Boolean isShared() {
        return mShared;
    }
}

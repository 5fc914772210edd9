package com.server.auditor.ssh.client.synchronization.api.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/**
 * The settings that sync with the account, as they are on this device.
 */
public final class SASettings {

    @SerializedName("sync_identities")
    private final boolean mSyncIdentities;

    public SASettings(Context context) {
        mSyncIdentities = SyncServiceHelper.isIdentitySynced(context);
    }
}

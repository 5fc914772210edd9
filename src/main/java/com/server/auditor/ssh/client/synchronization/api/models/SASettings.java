package com.server.auditor.ssh.client.synchronization.api.models;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.R;

/**
 * The settings that sync with the account, as they are on this device.
 */
public final class SASettings {

    @SerializedName("sync_identities")
    private final boolean mSyncIdentities;

    public SASettings(Context context) {
        mSyncIdentities = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.settings_key_sync_identities), false);
    }
}

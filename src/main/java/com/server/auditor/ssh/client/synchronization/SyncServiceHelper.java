package com.server.auditor.ssh.client.synchronization;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppController;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;

/**
 * The sync settings of the signed-in account.
 */
public final class SyncServiceHelper {

    /**
     * Whether identities are synced: the setting that registration saves.
     */
    public static boolean isIdentitySynced() {
        return isIdentitySynced(AppController.getInstance());
    }

    public static boolean isIdentitySynced(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.settings_key_sync_identities), false);
    }

    /**
     * Stores the settings that a newly signed-in account starts with.
     */
    public void putSettingsFirstly(SASettings settings) {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
        preferences.edit().putString("sa_settings", new Gson().toJson(settings)).apply();
    }
}

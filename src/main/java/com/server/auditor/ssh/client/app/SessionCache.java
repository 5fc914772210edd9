package com.server.auditor.ssh.client.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The signed-in account's session: the api key that the account API gave at sign-in.
 */
public final class SessionCache {

    private static final String API_KEY = "sa_session_api_key";

    public void put(String apiKey) {
        preferences().edit().putString(API_KEY, apiKey).apply();
    }

    public String getApiKey() {
        return preferences().getString(API_KEY, null);
    }

    /**
     * Removes the session with this api key; null removes any session.
     */
    public void remove(String apiKey) {
        if (apiKey == null || apiKey.equals(getApiKey())) {
            preferences().edit().remove(API_KEY).apply();
        }
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    }
}

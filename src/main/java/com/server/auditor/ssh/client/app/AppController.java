package com.server.auditor.ssh.client.app;

import android.app.Application;
import android.preference.PreferenceManager;

import com.server.auditor.ssh.client.database.SADatabase;

/**
 * The application: the context that the app's helpers reach without an activity.
 */
public final class AppController extends Application {

    private static AppController sInstance;

    private SADatabase mDatabase;

    public static AppController getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mDatabase = new SADatabase(this);
    }

    /**
     * The app's database, opened on first use and kept open while the app runs.
     */
    public SADatabase getDatabase() {
        return mDatabase;
    }

    /**
     * Records that this device has registered a trial.
     */
    public void onTrialRegistered() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("sa_trial_registered", true).apply();
    }
}

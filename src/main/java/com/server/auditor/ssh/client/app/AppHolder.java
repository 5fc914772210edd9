/*
 * Keeps one DbHelper per table, each paired with the model constructor that turns a cursor row
 * into that table's model. getInstance creates the holder lazily under a lock, so all callers
 * share the same helpers.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/**
 * Holds the helpers of the app's database tables.
 */
public final class AppHolder {

    private static AppHolder sInstance;

    /**
     * These table names must match those created in SADatabase.onCreate, or queries fail on a
     * missing table.
     */
    private final DbHelper<SshKeyDBModel> mSshKeyHelper = new DbHelper<>("ssh_key", SshKeyDBModel::new);
    private final DbHelper<HostDBModel> mHostHelper = new DbHelper<>("host", HostDBModel::new);
    private final DbHelper<IdentityDBModel> mIdentityHelper = new DbHelper<>("identity", IdentityDBModel::new);

    public static synchronized AppHolder getInstance() {
        if (sInstance == null) {
            sInstance = new AppHolder();
        }
        return sInstance;
    }

    public DbHelper<SshKeyDBModel> getSshKeyHelper() {
        return mSshKeyHelper;
    }

    public DbHelper<HostDBModel> getHostHelper() {
        return mHostHelper;
    }

    public DbHelper<IdentityDBModel> getIdentityHelper() {
        return mIdentityHelper;
    }
}

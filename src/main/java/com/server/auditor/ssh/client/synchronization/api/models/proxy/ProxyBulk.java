/*
 * Bulk-sync form of a proxy, adding an identity reference and an update time to the type, host,
 * port and shared flag. The constructor resolves the identity id against the identity helper. It
 * keeps the id numeric when a row is found and rewrites it to an "identity_set/<id>" string when
 * not. Setters let callers replace either value afterwards.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.server.auditor.ssh.client.app.AppHolder;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProxyBulk extends Proxy {

    private transient boolean mLocalIdentityId;

    @Expose
    @SerializedName("identity")
    private Object mIdentityId;

    @Expose
    @SerializedName("updated_at")
    public String mUpdatedAt;

    public ProxyBulk(String type,
                     String host,
                     int port,
                     Long identityId,
                     String updatedAtTime,
                     Boolean shared) {
        super(type, host, port, shared);
        mLocalIdentityId = false;
        mIdentityId = identityId;
        mUpdatedAt = updatedAtTime;
        if (identityId != null) {
            IdentityDBModel identityDBModel = AppHolder.getInstance()
                    .getIdentityHelper()
                    .getItemByRemoteId(identityId);
            if (identityDBModel == null) {
                mIdentityId = String.format("%s/%s", "identity_set", mIdentityId);
                mLocalIdentityId = true;
            }
        }

        // Runs after the lookup, so while identities are not synced the reference is cleared to
        // null whatever the lookup produced.
        if (!SyncServiceHelper.isIdentitySynced()) {
            mIdentityId = null;
        }
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }
    public void setIdentityId(Object identity) {
        mIdentityId = identity;
    }
}

/*
 * Proxy bulk model that adds the local database id under the JSON key "local_id". BULK_CREATOR
 * copies a ProxyDBModel's type, host, port, identity id, database id, update time and shared flag.
 * Each built item therefore goes through the identity resolution and sync check in the superclass
 * constructor.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProxyBulkLocal extends ProxyBulk {

    public ProxyBulkLocal(String type,
                          String host,
                          int port,
                          Long identityId,
                          Long id,
                          String updatedAtTime,
                          Boolean shared) {
        super(type, host, port, identityId, updatedAtTime, shared);
        mId = id;
    }

    @Expose
    @SerializedName("local_id")
    private Long mId;

    public static final BulkApiAdapter.BulkItemCreator<ProxyBulk, ProxyDBModel> BULK_CREATOR
            = new BulkApiAdapter.BulkItemCreator<ProxyBulk, ProxyDBModel>() {
        @Override
        public ProxyBulk createItem(ProxyDBModel item) {
            // A null item fails with NullPointerException at getType(), since no explicit check
            // comes first.
            return new ProxyBulkLocal(
                    item.getType(),
                    item.getHost(),
                    item.getPort(),
                    item.getIdentityId(),
                    item.getIdInDatabase(),
                    item.getUpdatedAtTime(),
                    item.isShared());
        }
    };
}

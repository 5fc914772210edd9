/*
 * Proxy bulk model keyed by the server-side id, which Gson writes as "id". BULK_CREATOR matches
 * the local creator field for field, except that getIdOnServer() supplies the id. Only the id's
 * JSON key and value separate the two forms of one proxy.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProxyBulkRemote extends ProxyBulk {

    public ProxyBulkRemote(String type,
                           String host,
                           int port,
                           Long identityId,
                           Long id,
                           String updatedAtTime,
                           Boolean shared) {
        super(type, host, port, identityId, updatedAtTime, shared);
        mId = id;
    }

    /**
     * Set only in the constructor, after the superclass has already resolved or cleared the
     * identity reference.
     */
    @Expose
    @SerializedName("id")
    private Long mId;

    public static final BulkApiAdapter.BulkItemCreator<ProxyBulk, ProxyDBModel> BULK_CREATOR
            = new BulkApiAdapter.BulkItemCreator<ProxyBulk, ProxyDBModel>() {
        @Override
        public ProxyBulk createItem(ProxyDBModel item) {
            return new ProxyBulkRemote(
                    item.getType(),
                    item.getHost(),
                    item.getPort(),
                    item.getIdentityId(),
                    item.getIdOnServer(),
                    item.getUpdatedAtTime(),
                    item.isShared());
        }
    };
}

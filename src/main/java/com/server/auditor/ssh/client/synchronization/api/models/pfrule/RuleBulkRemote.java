/*
 * Rule bulk model keyed by the server-side id, which Gson writes as "id". BULK_CREATOR copies the
 * same RuleDBModel fields as the local creator, except that getIdOnServer() supplies the id. The
 * local and remote variants of one rule therefore differ only in the id's JSON key and value.
 */
package com.server.auditor.ssh.client.synchronization.api.models.pfrule;

import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RuleBulkRemote extends RuleBulk {

    public RuleBulkRemote(String type,
                   String boundAddress,
                   Integer localPort,
                   Integer remotePort,
                   String host,
                   Long serverId,
                   Long id, String localUpdateTime,
                   String label) {
        super(type, boundAddress, localPort, remotePort, host, serverId, localUpdateTime, label);
        mId = id;
    }

    /**
     * Set only by the constructor; a null id leaves the field null.
     */
    @Expose
    @SerializedName("id")
    private Long mId;

    public static final BulkApiAdapter.BulkItemCreator<RuleBulk, RuleDBModel> BULK_CREATOR
            = new BulkApiAdapter.BulkItemCreator<RuleBulk, RuleDBModel>() {
        @Override
        public RuleBulk createItem(RuleDBModel item) {
            // Throws NullPointerException for a null item instead of letting the first getter call
            // fail.
            Objects.requireNonNull(item);
            return new RuleBulkRemote(
                    item.getType(),
                    item.getBoundAddress(),
                    item.getLocalPort(),
                    item.getRemotePort(),
                    item.getHost(),
                    item.getHostId(),
                    item.getIdOnServer(),
                    item.getUpdatedAtTime(),
                    item.getLabel());
        }
    };
}

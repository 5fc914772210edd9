/*
 * Rule bulk model that also carries the rule's local database id, which Gson writes as "local_id".
 * BULK_CREATOR maps a RuleDBModel into one. It passes the host id through the superclass
 * constructor, which resolves it against the host table, and stores the database id in mId.
 */
package com.server.auditor.ssh.client.synchronization.api.models.pfrule;

import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RuleBulkLocal extends RuleBulk {

    /**
     * The remote port argument fills the superclass's hostPort slot; a null id leaves the field
     * null, which Gson omits by default.
     */
    public RuleBulkLocal(String type,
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

    @Expose
    @SerializedName("local_id")
    private Long mId;

    public static final BulkApiAdapter.BulkItemCreator<RuleBulk, RuleDBModel> BULK_CREATOR
            = new BulkApiAdapter.BulkItemCreator<RuleBulk, RuleDBModel>() {
        @Override
        public RuleBulk createItem(RuleDBModel item) {
            // Rejects a null item with NullPointerException before the host lookup in the
            // superclass constructor.
            Objects.requireNonNull(item);
            return new RuleBulkLocal(
                    item.getType(),
                    item.getBoundAddress(),
                    item.getLocalPort(),
                    item.getRemotePort(),
                    item.getHost(),
                    item.getHostId(),
                    item.getIdInDatabase(),
                    item.getUpdatedAtTime(),
                    item.getLabel());
        }
    };
}

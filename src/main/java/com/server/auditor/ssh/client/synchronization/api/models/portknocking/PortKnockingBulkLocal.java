/*
 * Port-knocking bulk model that adds the local database id under the JSON key "local_id".
 * BULK_CREATOR builds one from a PortKnockingDBModel's title, expression, host id, database id and
 * update time.
 */
package com.server.auditor.ssh.client.synchronization.api.models.portknocking;

import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PortKnockingBulkLocal extends PortKnockingBulk {

    public PortKnockingBulkLocal(String title, String expression, Long host, Long id, String updatedAt) {
        super(title, expression, host, updatedAt);
        mId = id;
    }

    /**
     * Written once in the constructor, after the superclass has resolved the host reference.
     */
    @Expose
    @SerializedName("local_id")
    private Long mId;

    public static final BulkApiAdapter.BulkItemCreator<PortKnockingBulk, PortKnockingDBModel> BULK_CREATOR
            = new BulkApiAdapter.BulkItemCreator<PortKnockingBulk, PortKnockingDBModel>() {
        @Override
        public PortKnockingBulk createItem(PortKnockingDBModel item) {
            // No explicit null check: a null item fails with NullPointerException at the first
            // getter call.
            return new PortKnockingBulkLocal(
                    item.getTitle(),
                    item.getExpression(),
                    item.getHostId(),
                    item.getIdInDatabase(),
                    item.getUpdatedAtTime());
        }
    };
}

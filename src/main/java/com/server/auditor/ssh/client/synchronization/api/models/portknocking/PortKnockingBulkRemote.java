/*
 * Port-knocking bulk model that carries the server-side id under the JSON key "id". BULK_CREATOR
 * reads the same PortKnockingDBModel fields as the local creator but takes the id from
 * getIdOnServer(). The host lookup in the superclass constructor therefore runs for every item
 * built.
 */
package com.server.auditor.ssh.client.synchronization.api.models.portknocking;

import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PortKnockingBulkRemote extends PortKnockingBulk {

        public PortKnockingBulkRemote(String title, String expression, Long host, Long id, String updatedAt) {
            super(title, expression, host, updatedAt);
            mId = id;
        }

        @Expose
        @SerializedName("id")
        private Long mId;

        public static final BulkApiAdapter.BulkItemCreator<PortKnockingBulk, PortKnockingDBModel> BULK_CREATOR
                = new BulkApiAdapter.BulkItemCreator<PortKnockingBulk, PortKnockingDBModel>() {
            @Override
            public PortKnockingBulk createItem(PortKnockingDBModel item) {
                // A null item throws NullPointerException at its first getter, as no explicit
                // check precedes it.
                return new PortKnockingBulkRemote(
                        item.getTitle(),
                        item.getExpression(),
                        item.getHostId(),
                        item.getIdOnServer(),
                        item.getUpdatedAtTime());
            }
        };
}

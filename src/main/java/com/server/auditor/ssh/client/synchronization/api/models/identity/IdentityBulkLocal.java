/*
 * Identity bulk model that also carries the identity's local database id, which Gson writes as
 * "local_id". Its BULK_CREATOR copies an IdentityDBModel's username, title, password, SSH key id,
 * database id, update time, visibility and shared flag into a new instance. The key-reference
 * rewriting in the superclass constructor therefore runs for every item it builds.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class IdentityBulkLocal extends IdentityBulk {

    public IdentityBulkLocal(String username,
                             String label,
                             String password,
                             Long sshKeyId,
                             long id,
                             String updatedAtTime,
                             boolean isVisible,
                             Boolean shared) {
        super(username, label, password, sshKeyId, updatedAtTime, isVisible, shared);
        mId = id;
    }

    /**
     * Assigned in the constructor after super returns; the field has no initializer, so declaring
     * it below the constructor does not overwrite that value.
     */
    @Expose
    @SerializedName("local_id")
    private Long mId;

    public static final BulkApiAdapter.BulkItemCreator<IdentityBulk, IdentityDBModel> BULK_CREATOR
            = new BulkApiAdapter.BulkItemCreator<IdentityBulk, IdentityDBModel>() {
        @Override
        public IdentityBulk createItem(IdentityDBModel item) {
            Objects.requireNonNull(item);
            return new IdentityBulkLocal(
                    item.getUsername(),
                    item.getTitle(),
                    item.getPassword(),
                    item.getSshKeyId(),
                    item.getIdInDatabase(),
                    item.getUpdatedAtTime(),
                    item.isVisible(),
                    item.isShared());
        }
    };
}

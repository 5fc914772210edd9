/*
 * Identity bulk model keyed by the server-side id, which Gson writes as "id" rather than the
 * "local_id" used by the local variant. BULK_CREATOR reads the same fields from an IdentityDBModel
 * as the local creator and differs only in passing getIdOnServer() as the id.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class IdentityBulkRemote extends IdentityBulk {

    public IdentityBulkRemote(String username,
                              String label,
                              String password,
                              Long sshKeyId,
                              long id,
                              String updatedAtTime,
                              boolean isVisible,
                              Boolean shared) {
        super(username, label, password, sshKeyId, updatedAtTime, isVisible, shared);
        // The id parameter is a primitive long, boxed into the Long field.
        mId = id;
    }

    @Expose
    @SerializedName("id")
    private Long mId;

    public static final BulkApiAdapter.BulkItemCreator<IdentityBulk, IdentityDBModel> BULK_CREATOR =
        new BulkApiAdapter.BulkItemCreator<IdentityBulk, IdentityDBModel>() {
            @Override
            public IdentityBulk createItem(IdentityDBModel item) {
                // A null item fails here with NullPointerException before any getter or superclass
                // database lookup runs.
                Objects.requireNonNull(item);
                return new IdentityBulkRemote(
                        item.getUsername(),
                        item.getTitle(),
                        item.getPassword(),
                        item.getSshKeyId(),
                        item.getIdOnServer(),
                        item.getUpdatedAtTime(),
                        item.isVisible(),
                        item.isShared());
            }
    };
}

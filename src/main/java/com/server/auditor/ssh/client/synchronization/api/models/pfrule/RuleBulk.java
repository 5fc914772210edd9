/*
 * Bulk-sync form of a port-forwarding rule, adding a host reference, an update time and a label to
 * the fields set by the superclass. The host reference is left null when no server id is given.
 * Otherwise it stays numeric if the host helper finds a row for that remote id, and becomes a
 * "host_set/<id>" string if not.
 */
package com.server.auditor.ssh.client.synchronization.api.models.pfrule;

import com.server.auditor.ssh.client.app.AppHolder;
import com.server.auditor.ssh.client.crypto.DecryptionFallback;
import com.server.auditor.ssh.client.crypto.DecryptionFallbackMode;
import com.server.auditor.ssh.client.database.models.HostDBModel;

import com.google.gson.annotations.SerializedName;

public class RuleBulk extends RuleWithoutForeign  {

    @SerializedName("host")
    private Object mServerId;

    @SerializedName("updated_at")
    public String mUpdatedAt;

    @DecryptionFallback(
            decryptionFallback = DecryptionFallbackMode.UNCHANGED
    )
    @SerializedName("label")
    public String mLabel;

    public RuleBulk(String type,
                    String boundAddress,
                    Integer localPort,
                    Integer hostPort,
                    String host,
                    Long serverId,
                    String updatedAtTime,
                    String label
                    ) {
        super(type, boundAddress, localPort, hostPort, host);
        if (serverId != null) {
            HostDBModel hostDBModel = AppHolder.getInstance()
                    .getHostHelper().getItemByRemoteId(serverId);
            if (hostDBModel == null) {
                // Example: serverId 42 with no matching host row gives "host_set/42".
                mServerId = String.format("%s/%s", "host_set", serverId);
            } else {
                mServerId = serverId;
            }
        }
        mUpdatedAt = updatedAtTime;
        mLabel = label;
    }
}

/*
 * Bulk-sync form of a port-knocking entry, adding a host reference and an update time to the title
 * and expression held by the superclass. A numeric host id stays numeric when the host helper
 * finds a row for it. Otherwise it is rewritten as a "host_set/<id>" string, which getHost() then
 * returns.
 */
package com.server.auditor.ssh.client.synchronization.api.models.portknocking;

import com.server.auditor.ssh.client.app.AppHolder;
import com.server.auditor.ssh.client.database.models.HostDBModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PortKnockingBulk extends PortKnocking {

    public PortKnockingBulk() { }

    @Expose
    @SerializedName("host")
    private Object mHost;

    @Expose
    @SerializedName("updated_at")
    public String mUpdatedAt;

    public PortKnockingBulk(String title, String expression,
                Long host, String updatedAt) {
        super(title, expression);

        mHost = host;
        mUpdatedAt = updatedAt;

        if (host != null) {
            HostDBModel hostDBModel = AppHolder.getInstance().getHostHelper().
                    getItemByRemoteId(host);

            if (hostDBModel == null) {
                mHost = String.format("%s/%s", "host_set", mHost);
            }
        }
    }

    public Object getHost() {
        return mHost;
    }
}

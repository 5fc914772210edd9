/*
 * Builds the bulk-sync form of an identity, adding an SSH key reference, a visibility flag and an
 * update time to the fields set by the superclass. When the SSH key helper finds a row for the
 * given remote id, the key reference stays the raw numeric id. When it finds none, the reference
 * becomes a "sshkeycrypt_set/<id>" string.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.server.auditor.ssh.client.app.AppHolder;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdentityBulk extends IdentityWithoutForeign {

    /**
     * Set true only when the key reference was rewritten into path form; transient, so Gson leaves
     * it out of the JSON.
     */
    private transient boolean mLocalSshKey;

    @Expose
    @SerializedName("ssh_key")
    private Object mSshKeyId;

    @Expose
    @SerializedName("is_visible")
    public boolean mIsVisible;

    @Expose
    @SerializedName("updated_at")
    public String mUpdatedAt;

    public IdentityBulk(String username,
                        String label,
                        String password,
                        Long sshKeyId,
                        String updatedAtTime,
                        boolean isVisible,
                        Boolean shared) {
        super(username, label, password, shared);
        mSshKeyId = sshKeyId;
        mLocalSshKey = false;
        mIsVisible = isVisible;
        mUpdatedAt = updatedAtTime;
        if (sshKeyId != null) {
            SshKeyDBModel sshKeyDBModel = AppHolder.getInstance().getSshKeyHelper()
                    .getItemByRemoteId(sshKeyId);
            if (sshKeyDBModel == null) {
                mSshKeyId = String.format("%s/%s", "sshkeycrypt_set", mSshKeyId);
                mLocalSshKey = true;
            }
        }
    }
}

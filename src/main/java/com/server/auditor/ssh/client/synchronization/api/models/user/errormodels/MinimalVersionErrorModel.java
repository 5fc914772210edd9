package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels;

import com.google.gson.annotations.SerializedName;

/**
 * The account API's answer to an app older than the version it still serves.
 */
public final class MinimalVersionErrorModel {

    @SerializedName("result_message")
    private String mMessage;

    @Override
    public String toString() {
        return mMessage;
    }
}

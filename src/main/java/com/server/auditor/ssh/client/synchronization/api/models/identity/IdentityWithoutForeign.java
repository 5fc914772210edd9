/*
 * Holds an identity's username, label, password and shared flag under the sync API's JSON names.
 * @Expose marks every field, so Gson instances set to skip unexposed fields still write them all.
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An identity's own fields, without its references to other items.
 */
public class IdentityWithoutForeign {

    @Expose
    @SerializedName("username")
    public String mUsername;

    @Expose
    @SerializedName("label")
    public String mLabel;

    @Expose
    @SerializedName("password")
    public String mPassword;

    /**
     * Boxed, so the flag may be null as well as true or false.
     */
    @Expose
    @SerializedName("is_shared")
    public Boolean mShared;

    public IdentityWithoutForeign(String username, String label, String password, Boolean shared) {
        mUsername = username;
        mLabel = label;
        mPassword = password;
        mShared = shared;
    }
}

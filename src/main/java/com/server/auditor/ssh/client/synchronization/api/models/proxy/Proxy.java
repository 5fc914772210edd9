/*
 * Holds a proxy's type, hostname, port and shared flag under the sync API's JSON names, all
 * exposed to Gson.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A proxy's own fields, without its identity reference.
 */
public class Proxy {

    @Expose
    @SerializedName("type")
    public String mType;

    @Expose
    @SerializedName("hostname")
    public String mHost;

    /**
     * A primitive int, unlike the boxed shared flag, so the port is never null and defaults to 0.
     */
    @Expose
    @SerializedName("port")
    public int mPort;

    @Expose
    @SerializedName("is_shared")
    public Boolean mShared;

    public Proxy(String type, String host, int port, Boolean shared) {
        mType = type;
        mHost = host;
        mPort = port;
        mShared = shared;
    }
}

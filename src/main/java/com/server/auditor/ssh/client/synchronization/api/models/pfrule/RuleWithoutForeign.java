/*
 * Holds a port-forwarding rule's type, bound address, ports and hostname under the sync API's JSON
 * names, with every field exposed to Gson. The ports are boxed, so either may be left null.
 */
package com.server.auditor.ssh.client.synchronization.api.models.pfrule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A port-forwarding rule's own fields, without its host reference.
 */
public class RuleWithoutForeign {

    @Expose
    @SerializedName("pf_type")
    public String mType;

    @Expose
    @SerializedName("bound_address")
    public String mBoundAddress;

    @Expose
    @SerializedName("local_port")
    public Integer mLocalPort;

    /**
     * The Java name says host port, but Gson reads and writes it as remote_port.
     */
    @Expose
    @SerializedName("remote_port")
    public Integer mHostPort;

    @Expose
    @SerializedName("hostname")
    public String mHost;

    public RuleWithoutForeign(String type, String boundAddress, Integer localPort, Integer hostPort,
                              String host) {
        mType = type;
        mBoundAddress = boundAddress;
        mLocalPort = localPort;
        mHostPort = hostPort;
        mHost = host;
    }
}

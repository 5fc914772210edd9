/*
 * Immutable values of one rule: a type, a bound address, local and remote ports, a host name, a
 * host id and a label, each set once by the constructor.
 */
package com.server.auditor.ssh.client.database.models;

/**
 * A port-forwarding rule.
 */
public final class RuleDBModel extends DBModel {

    private final String mType;
    private final String mBoundAddress;
    /**
     * Both ports are boxed Integers, so either may be null; a caller that unboxes them must check
     * first.
     */
    private final Integer mLocalPort;
    private final Integer mRemotePort;
    /**
     * A host name string is held alongside mHostId, the id of a stored host; both are kept as
     * given.
     */
    private final String mHost;
    private final Long mHostId;
    private final String mLabel;

    public RuleDBModel(long idInDatabase, Long idOnServer, String updatedAtTime, String type,
                       String boundAddress, Integer localPort, Integer remotePort, String host,
                       Long hostId, String label) {
        super(idInDatabase, idOnServer, updatedAtTime);
        mType = type;
        mBoundAddress = boundAddress;
        mLocalPort = localPort;
        mRemotePort = remotePort;
        mHost = host;
        mHostId = hostId;
        mLabel = label;
    }

    public String getType() {
        return mType;
    }

    public String getBoundAddress() {
        return mBoundAddress;
    }

    public Integer getLocalPort() {
        return mLocalPort;
    }

    public Integer getRemotePort() {
        return mRemotePort;
    }

    public String getHost() {
        return mHost;
    }

    public Long getHostId() {
        return mHostId;
    }

    public String getLabel() {
        return mLabel;
    }
}

/*
 * Immutable model of a type, a host, a port, an identity id and a sharing flag on top of DBModel's
 * ids; it is built only from values.
 */
package com.server.auditor.ssh.client.database.models;

public final class ProxyDBModel extends DBModel {

    private final String mType;
    private final String mHost;
    /**
     * A primitive int, so a port is always present, while mIdentityId and mShared are boxed and
     * may be null.
     */
    private final int mPort;
    private final Long mIdentityId;
    private final Boolean mShared;

    public ProxyDBModel(long idInDatabase, Long idOnServer, String updatedAtTime, String type,
                        String host, int port, Long identityId, Boolean shared) {
        super(idInDatabase, idOnServer, updatedAtTime);
        mType = type;
        mHost = host;
        mPort = port;
        mIdentityId = identityId;
        mShared = shared;
    }

    public String getType() {
        return mType;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public Long getIdentityId() {
        return mIdentityId;
    }

    public Boolean isShared() {
        return mShared;
    }
}

/*
 * Immutable model of a title, an expression string and a host id on top of DBModel's ids; it has
 * no cursor constructor, so it is built only from values.
 */
package com.server.auditor.ssh.client.database.models;

public final class PortKnockingDBModel extends DBModel {

    private final String mTitle;
    private final String mExpression;
    /**
     * Boxed, so the host id may be null.
     */
    private final Long mHostId;

    public PortKnockingDBModel(long idInDatabase, Long idOnServer, String updatedAtTime,
                               String title, String expression, Long hostId) {
        super(idInDatabase, idOnServer, updatedAtTime);
        mTitle = title;
        mExpression = expression;
        mHostId = hostId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getExpression() {
        return mExpression;
    }

    public Long getHostId() {
        return mHostId;
    }
}

package com.server.auditor.ssh.client.synchronization.api.adapters;

/**
 * Turns stored items into the entries of a bulk sync payload.
 */
public final class BulkApiAdapter {

    /**
     * Makes the bulk entry T of a stored item M.
     */
    public interface BulkItemCreator<T, M> {
        T createItem(M item);
    }

    private BulkApiAdapter() {
    }
}

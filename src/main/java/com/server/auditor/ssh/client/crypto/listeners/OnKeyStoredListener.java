/*
 * Called once KeyStorageHelper has saved the account's key and session.
 */
package com.server.auditor.ssh.client.crypto.listeners;

public interface OnKeyStoredListener {
    void onKeyStored();
}

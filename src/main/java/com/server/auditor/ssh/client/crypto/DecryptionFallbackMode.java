package com.server.auditor.ssh.client.crypto;

/**
 * What a field holds when its value can't be decrypted.
 */
public enum DecryptionFallbackMode {
    /** The value as it was received. */
    UNCHANGED
}

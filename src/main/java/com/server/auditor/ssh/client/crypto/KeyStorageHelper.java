/*
 * Takes the Bundle that ApiHelper built from a sign-in answer and derives a key from the password
 * with PBKDF2. It saves the key Base64-encoded in the default preferences and the api key in
 * SessionCache, then reports success. Each of the three paths through storeKeys ends in one
 * listener call.
 */
package com.server.auditor.ssh.client.crypto;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.server.auditor.ssh.client.app.AppController;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.crypto.listeners.OnKeyStoredListener;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Keeps what the sign-in answer carries for the account: its api key, as the session, and the
 * key derived from the account's password with the answer's salt.
 */
public final class KeyStorageHelper {

    public interface OnErrorListener {
        void onError(String message);
    }

    public void storeKeys(String password, Bundle signInAnswer, OnKeyStoredListener listener,
                          OnErrorListener errorListener) {
        String apiKey = signInAnswer.getString("bundle_token");
        String salt = signInAnswer.getString("bundle_salt");
        // These values are bundle_token and bundle_salt, the fields ApiHelper copied out of the
        // answer; if either is missing, nothing is stored.
        if (apiKey == null || salt == null) {
            errorListener.onError("The sign-in answer carries no keys for this account.");
            return;
        }
        byte[] key;
        try {
            // The salt string's UTF-8 bytes are the salt; 10000 iterations and a 256-bit length
            // give a 32-byte key, which is 44 Base64 characters.
            key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                    password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            errorListener.onError(e.getMessage());
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(AppController.getInstance()).edit()
                .putString("sa_encryption_key", Base64.encodeToString(key, Base64.NO_WRAP)).apply();
        SAFactory.getInstance().getSessionCache().put(apiKey);
        listener.onKeyStored();
    }
}

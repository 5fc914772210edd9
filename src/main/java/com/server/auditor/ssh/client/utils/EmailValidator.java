/*
 * Accepts an email only when it is non-null and fully matches Android's EMAIL_ADDRESS pattern.
 */
package com.server.auditor.ssh.client.utils;

import android.util.Patterns;

public final class EmailValidator {

    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private EmailValidator() {
    }
}

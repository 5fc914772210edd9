package com.server.auditor.ssh.client.widget.validation;

/**
 * Checks a field's value: true when it is valid.
 */
public interface ValidationCallback<T> {
    boolean isValid(T value);
}

package com.server.auditor.ssh.client.widget.validation;

import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Checks a field's text and shows the error on the field when the check fails.
 */
public final class FieldValidator {

    private final MaterialEditText mField;

    public FieldValidator(MaterialEditText field) {
        mField = field;
    }

    public boolean validate(int errorResId, ValidationCallback<String> callback) {
        boolean valid = callback.isValid(String.valueOf(mField.getText()));
        mField.setError(valid ? null : mField.getContext().getString(errorResId));
        return valid;
    }
}

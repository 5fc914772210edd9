/*
 * Holds the old and new password text in a ViewModel so it outlives configuration changes; both
 * start as empty strings.
 */
package com.server.auditor.ssh.client.app.changepassword;

import androidx.lifecycle.ViewModel;

/**
 * The password fields' text, kept while the screen is rebuilt.
 */
public final class ChangePasswordViewModel extends ViewModel {

    private String mOldPassword = "";
    private String mNewPassword = "";

    public String getOldPassword() {
        return mOldPassword;
    }

    public void setOldPassword(String oldPassword) {
        mOldPassword = oldPassword;
    }

    public String getNewPassword() {
        return mNewPassword;
    }

    public void setNewPassword(String newPassword) {
        mNewPassword = newPassword;
    }
}

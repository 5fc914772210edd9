/*
 * Collects the layout view ids that screens pass to findViewById, so code such as
 * BaseLoginFragment refers to ViewIds rather than to R.id directly.
 */
package com.server.auditor.ssh.client;

/**
 * The view ids that the screens look up, one for each id, equal to its R.id.
 */
public final class ViewIds {
    public static final int toolbar = R.id.toolbar;
    public static final int old_password = R.id.old_password;
    public static final int new_password = R.id.new_password;
    public static final int change_password_button = R.id.change_password_button;
    public static final int password_strength_bar = R.id.password_strength_bar;
    public static final int password_strength_warning = R.id.password_strength_warning;
    public static final int password_strength_suggestion = R.id.password_strength_suggestion;
    public static final int check_password_hibp_events = R.id.check_password_hibp_events;
    public static final int hibp_checking_progress = R.id.hibp_checking_progress;
    public static final int hibp_info = R.id.hibp_info;
    /**
     * editTextLogin, editTextPassword and login_button are the ids BaseLoginFragment looks up, so
     * any layout that screen inflates must contain views with these ids or its lookups return
     * null.
     */
    public static final int editTextLogin = R.id.editTextLogin;
    public static final int editTextPassword = R.id.editTextPassword;
    public static final int checkBoxSyncSshKeyPassword = R.id.checkBoxSyncSshKeyPassword;
    public static final int buttonForgotPassword = R.id.buttonForgotPassword;
    public static final int login_button = R.id.login_button;
    public static final int alreadyHaveAnAccountLayout = R.id.alreadyHaveAnAccountLayout;
    public static final int alreadyHaveAnAccount = R.id.alreadyHaveAnAccount;

    /**
     * Private so the class is never instantiated; it only carries constants.
     */
    private ViewIds() {
    }
}

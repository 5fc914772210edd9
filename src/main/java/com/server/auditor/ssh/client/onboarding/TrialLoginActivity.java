package com.server.auditor.ssh.client.onboarding;

import com.server.auditor.ssh.client.SshBaseFragmentActivity;

/**
 * Signs in to a trial account; its caller gets the new account's email and password in these
 * extras.
 */
public class TrialLoginActivity extends SshBaseFragmentActivity {

    public static final String EXTRA_EMAIL = "extra_email";
    public static final String EXTRA_PASSWORD = "extra_password";
}

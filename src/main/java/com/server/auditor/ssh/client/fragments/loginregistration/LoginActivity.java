/*
 * Picks the first screen from the launching intent and swaps to the sign-in screen when an
 * ExistingAccountEvent arrives on the shared bus. onCreate registers with the bus, and onDestroy
 * unregisters so the bus keeps no finished activity. A fragment is added only on a fresh start,
 * because after recreation the fragment manager restores the shown fragment itself. Every swap
 * replaces whatever sits in the content frame.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.utils.BusProvider;
import com.squareup.otto.Subscribe;

/**
 * The launcher: the registration screen, or the sign-in screen for the action "sa_action_login"
 * and for an existing account's email.
 */
public final class LoginActivity extends SshBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_flat_toolbar_scroll_activity_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        BusProvider.getBus().register(this);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if ("sa_action_login".equals(intent.getAction())) {
                showFragment(BaseLoginFragment.create(null));
            } else {
                // A missing future_type extra is passed as null rather than 0, so the fragment
                // gets no type instead of type 0.
                showFragment(RegistrationFragment.Companion.create(intent.getBooleanExtra("is_trial", false),
                        intent.hasExtra("future_type") ? intent.getIntExtra("future_type", 0) : null));
            }
        }
    }

    @Subscribe
    public void onExistingAccount(ExistingAccountEvent event) {
        showFragment(BaseLoginFragment.create(event.getEmail()));
    }

    @Override
    protected void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}

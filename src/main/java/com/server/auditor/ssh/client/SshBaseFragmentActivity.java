package com.server.auditor.ssh.client;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public abstract class SshBaseFragmentActivity extends AppCompatActivity {

    /**
     * Sets the screen's layout. Screens that wrap their content in a container override it.
     */
    protected void setContentView2(int layoutResID) {
        setContentView(layoutResID);
    }

    /**
     * Lays the content out below the status bar and keeps the keyboard closed until a field is
     * tapped: the container, not the first field, takes the focus.
     */
    protected void setupContentView(View rootContentView, ViewGroup contentContainer) {
        rootContentView.setFitsSystemWindows(true);
        contentContainer.setFocusableInTouchMode(true);
        contentContainer.requestFocus();
    }
}

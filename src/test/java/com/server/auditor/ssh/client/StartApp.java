/*
 * Builds the sign-in screen and then the change password screen, and prints each one's visible
 * view tree to standard output. Each view gets one line, indented two spaces per level of nesting.
 */
package com.server.auditor.ssh.client;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.server.auditor.ssh.client.app.changepassword.ChangePasswordActivity;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part, building each screen with setup() as Android would, and
 * prints what each shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        show(Robolectric.buildActivity(LoginActivity.class).setup().get());
        show(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        show(activity.getWindow().getDecorView(), "");
    }

    private static void show(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // A view with an id adds its resource entry name, for example #new_password.
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        // Buttons and edit fields extend TextView, so they also print their text, their hint and a
        // disabled mark.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line += " \"" + text.getText() + "\"" + (text.getHint() != null ? " hint \"" + text.getHint() + "\"" : "")
                    + (text.isEnabled() ? "" : " (disabled)");
        }
        if (view instanceof ProgressBar) {
            // Progress and maximum print as, for example, 3/10 for a bar at 3 of 10.
            line += " " + ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
        }
        System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

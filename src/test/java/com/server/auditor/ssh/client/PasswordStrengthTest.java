/*
 * Drives both password screens through Robolectric. Each test stores an experiment group, builds a
 * screen, types into its password field and reads the strength bar, warning, suggestion and
 * buttons. The group decides whether a weak password blocks the button and whether the breach
 * check button appears. The breach tests click that button and wait for the breach range
 * replacement's answer. They then check the info link, which opens a browser when one resolves and
 * otherwise shows the URL in a dialog.
 */
package com.server.auditor.ssh.client;

import static com.server.auditor.ssh.client.TestSupport.setExperimentGroup;
import static com.server.auditor.ssh.client.TestSupport.type;
import static com.server.auditor.ssh.client.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.server.auditor.ssh.client.app.changepassword.ChangePasswordActivity;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The strength bar, its feedback and the breach check, on both password screens and by group.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordStrengthTest {

    /** Rated 4, and in the breach range replacement's list. */
    private static final String BREACHED = "correcthorsebatterystaple";
    /** Rated 4, and not in that list. */
    private static final String NOT_BREACHED = "Purple Otter Rides 42 Bikes";
    /**
     * Rated 0, with the sequence warning and the two-line suggestion checked in
     * strengthOnChangePasswordScreen.
     */
    private static final String WEAK = "abc";

    /**
     * The group is written before the activity is built, so it is already stored when setup() runs
     * the activity's creation.
     */
    private static ChangePasswordActivity changePasswordScreen(String group) {
        setExperimentGroup(group);
        return Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private static LoginActivity registrationScreen(String group) {
        setExperimentGroup(group);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The bar's progress is the rating itself in these tests: 0 for WEAK and 4 for NOT_BREACHED.
     */
    private static int bar(Activity activity) {
        return ((ProgressBar) activity.findViewById(ViewIds.password_strength_bar)).getProgress();
    }

    @Test
    public void strengthOnChangePasswordScreen() {
        // In this group the change password screen warns but does not block: the button stays
        // enabled for a password rated 0.
        ChangePasswordActivity activity = changePasswordScreen("password-feedback");
        type(activity, ViewIds.new_password, WEAK);
        assertEquals(0, bar(activity));
        assertEquals("Sequences like abc or 6543 are easy to guess.", text(activity, ViewIds.password_strength_warning));
        assertEquals("Add another word or two. Uncommon words are better.\nAvoid sequences.",
                text(activity, ViewIds.password_strength_suggestion));
        assertTrue(activity.findViewById(ViewIds.change_password_button).isEnabled());

        // At rating 4 the warning goes away and the breach check button appears.
        type(activity, ViewIds.new_password, NOT_BREACHED);
        assertEquals(4, bar(activity));
        assertFalse(shown(activity, ViewIds.password_strength_warning));
        assertTrue(shown(activity, ViewIds.check_password_hibp_events));
    }

    @Test
    public void strengthOnRegistrationScreenFollowsTheGroup() {
        // The restricted group blocks registration while the password is weak and shows the breach
        // check only once it is strong.
        LoginActivity restricted = registrationScreen("restricted-registration");
        type(restricted, ViewIds.editTextPassword, WEAK);
        assertFalse(restricted.findViewById(ViewIds.login_button).isEnabled());
        assertTrue(shown(restricted, ViewIds.password_strength_warning));
        type(restricted, ViewIds.editTextPassword, NOT_BREACHED);
        assertTrue(restricted.findViewById(ViewIds.login_button).isEnabled());
        assertTrue(shown(restricted, ViewIds.check_password_hibp_events));

        // In baseline the bar still rates the password, but neither the warning nor the breach
        // check appears.
        LoginActivity baseline = registrationScreen("baseline");
        type(baseline, ViewIds.editTextPassword, WEAK);
        assertEquals(0, bar(baseline));
        assertFalse(shown(baseline, ViewIds.password_strength_warning));
        type(baseline, ViewIds.editTextPassword, NOT_BREACHED);
        assertEquals(4, bar(baseline));
        assertFalse(shown(baseline, ViewIds.check_password_hibp_events));
    }

    @Test
    public void breachedPasswordOnChangePasswordScreen() throws Exception {
        // BREACHED is rated 4, so a bar of 0 below can only come from the breach answer.
        ChangePasswordActivity activity = changePasswordScreen("restricted-registration");
        type(activity, ViewIds.new_password, BREACHED);
        activity.findViewById(ViewIds.check_password_hibp_events).performClick();

        // The info link appears only once the answer has arrived, so waiting on it waits for the
        // round trip to the server. waitUntil keeps idling the main looper meanwhile.
        waitUntil(() -> shown(activity, ViewIds.hibp_info));
        assertEquals("This password has appeared in a data breach. Choose another one.",
                text(activity, ViewIds.password_strength_warning));
        assertEquals(0, bar(activity));
        assertFalse(activity.findViewById(ViewIds.change_password_button).isEnabled());

        // No browser here: the link's URL is shown in a dialog.
        activity.findViewById(ViewIds.hibp_info).performClick();
        // With no activity resolving the link's ACTION_VIEW intent, the click shows the
        // how_we_check_passwords string, which is the URL, in the latest alert dialog.
        assertEquals(activity.getString(R.string.how_we_check_passwords),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void notBreachedPasswordOnRegistrationScreen() throws Exception {
        LoginActivity activity = registrationScreen("restricted-registration");
        type(activity, ViewIds.editTextPassword, NOT_BREACHED);
        activity.findViewById(ViewIds.check_password_hibp_events).performClick();
        // Right after the click, while the check is still pending, registration is blocked even
        // though the password rates 4.
        assertFalse(activity.findViewById(ViewIds.login_button).isEnabled());

        waitUntil(() -> shown(activity, ViewIds.hibp_info));
        assertEquals("This password was not found in any known data breach.",
                text(activity, ViewIds.password_strength_suggestion));
        assertEquals(4, bar(activity));
        assertTrue(activity.findViewById(ViewIds.login_button).isEnabled());

        // With a browser, the link opens in it.
        String url = activity.getString(R.string.how_we_check_passwords);
        // Registers a made-up browser activity for an ACTION_VIEW intent on exactly this URL. The
        // package manager then resolves the link, so the screen starts an activity instead of
        // showing the dialog.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        activity.findViewById(ViewIds.hibp_info).performClick();
        // The started intent must carry the same URI that the string resource holds.
        assertEquals(Uri.parse(url), shadowOf(activity).getNextStartedActivity().getData());
    }
}

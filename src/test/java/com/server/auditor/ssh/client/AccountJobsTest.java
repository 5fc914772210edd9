/*
 * Drives the account screens through Robolectric and checks the visible results: toasts, field
 * errors, dialogs, activity result codes, preferences and the session cache. TestSupport helpers
 * register accounts, type into fields and wait for answers that arrive later, and each test takes
 * its own address from newEmail so that its accounts don't meet. The signIn helper puts a session
 * token in place without going through any screen, which the change-password tests need before
 * they start.
 */
package com.server.auditor.ssh.client;

import static com.server.auditor.ssh.client.TestSupport.newEmail;
import static com.server.auditor.ssh.client.TestSupport.post;
import static com.server.auditor.ssh.client.TestSupport.setExperimentGroup;
import static com.server.auditor.ssh.client.TestSupport.signUp;
import static com.server.auditor.ssh.client.TestSupport.type;
import static com.server.auditor.ssh.client.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.changepassword.ChangePasswordActivity;
import com.server.auditor.ssh.client.fragments.loginregistration.BaseLoginFragment;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.onboarding.TrialLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs, each run from its activity against the account API's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The one password every test account is registered with, so later sign-ins and password
     * checks can reuse it.
     */
    private static final String PASSWORD = "Purple Otter Rides 42 Bikes";

    @Before
    public void setUp() {
        // Without this, RegistrationExperiment would draw a random group, and under
        // restricted-registration the button could stay disabled and make results vary from run to
        // run.
        setExperimentGroup("password-feedback");
    }

    /**
     * Null when the field has no error, so tests can assert that no error is shown and can wait
     * until one appears.
     */
    private static String errorOf(TextView field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    private void signIn(String email) throws Exception {
        String answer = signUp(email, PASSWORD);
        // The token is taken from the JSON answer of the sign-up, so the change-password screen
        // starts as a signed-in user.
        SAFactory.getInstance().getSessionCache().put(
                JsonParser.parseString(answer).getAsJsonObject().get("token").getAsString());
    }

    @Test
    public void changePassword() throws Exception {
        String email = newEmail();
        signIn(email);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, ViewIds.old_password, PASSWORD);
        type(activity, ViewIds.new_password, "Green Walrus Sings 17 Songs");
        activity.findViewById(ViewIds.change_password_button).performClick();

        // The activity finishes only after the answer arrives, so this also waits for the request.
        waitUntil(activity::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password shows that the change reached the server and not only
        // the screen.
        assertTrue(post("account/login", "{\"email\":\"" + email + "\",\"password\":\"Green Walrus Sings 17 Songs\"}")
                .contains("token"));
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        signIn(newEmail());
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        TextView oldPassword = activity.findViewById(ViewIds.old_password);
        TextView newPassword = activity.findViewById(ViewIds.new_password);

        // Empty fields: both show the error and nothing is sent.
        activity.findViewById(ViewIds.change_password_button).performClick();
        assertEquals("Required field", errorOf(oldPassword));
        assertEquals("Required field", errorOf(newPassword));
        assertNull(ShadowDialog.getLatestDialog());

        // Next on the keyboard does not submit; Done does.
        type(activity, ViewIds.old_password, "Not The Password 1");
        type(activity, ViewIds.new_password, "Green Walrus Sings 17 Songs");
        newPassword.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertNull(ShadowDialog.getLatestDialog());
        newPassword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A wrong current password marks its field and clears the session cache.
        waitUntil(() -> errorOf(oldPassword) != null);
        assertEquals("Wrong current password", errorOf(oldPassword));
        // Focus goes back to the old-password field so that it can be typed again.
        assertTrue(oldPassword.isFocused());
        assertNull(SAFactory.getInstance().getSessionCache().getApiKey());
        assertFalse(activity.isFinishing());

        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes InternetAvailabilityChecker report offline, so the
        // click ends at the toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(ViewIds.change_password_button).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    private static LoginActivity startLogin(Intent intent) {
        // setup() runs the activity up to resumed, so LoginActivity.onCreate has already chosen
        // the screen from the intent.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Works on both the registration and the sign-in screen, which share these field and button
     * ids.
     */
    private static void submit(LoginActivity activity, String email, String password) {
        type(activity, ViewIds.editTextLogin, email);
        type(activity, ViewIds.editTextPassword, password);
        activity.findViewById(ViewIds.login_button).performClick();
    }

    @Test
    public void createAccount() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Seeds a purchase token so that the test can check afterwards that registration removed
        // it.
        preferences.edit().putString("sa_pro_purchase_tooken", "purchase-1").commit();
        LoginActivity activity = startLogin(new Intent());
        submit(activity, newEmail(), PASSWORD);

        waitUntil(activity::isFinishing);
        // A plain registration returns result code 1; the trial flow returns 2.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertNull(preferences.getString("sa_pro_purchase_tooken", null));
        assertNotNull(SAFactory.getInstance().getSessionCache().getApiKey());
        // SyncServiceHelper.putSettingsFirstly writes this key, so a value here shows the new
        // account's settings were stored.
        assertNotNull(preferences.getString("sa_settings", null));
    }

    @Test
    public void createAccountRefusesBadEmailAndEmptyPassword() {
        LoginActivity activity = startLogin(new Intent());
        submit(activity, "not-an-email", PASSWORD);
        // A malformed email is reported by a toast rather than a field error.
        assertEquals("Incorrect email format", ShadowToast.getTextOfLatestToast());
        submit(activity, newEmail(), "");
        assertEquals("Password is empty", errorOf(activity.findViewById(ViewIds.editTextPassword)));
        // The last dialog is not on screen, so the empty password started no request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void trialRegistration() throws Exception {
        String email = newEmail();
        // is_trial takes LoginActivity's registration branch with a trial flag, and 117 reaches
        // the fragment as its future type.
        LoginActivity activity = startLogin(new Intent().putExtra("is_trial", true).putExtra("future_type", 117));
        submit(activity, email, PASSWORD);

        waitUntil(activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        // The caller reads the email and password from this result through TrialLoginActivity's
        // extra keys.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(email, result.getStringExtra(TrialLoginActivity.EXTRA_EMAIL));
        assertEquals(PASSWORD, result.getStringExtra(TrialLoginActivity.EXTRA_PASSWORD));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sa_trial_registered", false));
    }

    @Test
    public void trialRegistrationFromAnOldAppIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // versionCode 0 is below the version 1 named in the expected message, so the trial request
        // is refused.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        LoginActivity activity = startLogin(new Intent().putExtra("is_trial", true));
        submit(activity, newEmail(), PASSWORD);

        TextView password = activity.findViewById(ViewIds.editTextPassword);
        waitUntil(() -> errorOf(password) != null);
        assertEquals("Update the app to version 1 or newer to start a trial.", errorOf(password));
        // The refusal is shown on the password field and the activity stays open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emailAlreadyUsedLeadsToSignIn() throws Exception {
        String email = newEmail();
        // Registering first makes this address already used.
        signUp(email, PASSWORD);
        LoginActivity activity = startLogin(new Intent());
        submit(activity, email, "Another Fine Password 5");

        // Polls until the progress dialog has been replaced, which happens only once the answer is
        // in.
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("This email is already used", ShadowToast.getTextOfLatestToast());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the pending fragment replace before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(BaseLoginFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        // The sign-in screen arrives with the used email already filled in.
        assertEquals(email, ((TextView) activity.findViewById(ViewIds.editTextLogin)).getText().toString());
    }

    @Test
    public void alreadyHaveAnAccountOpensSignIn() {
        LoginActivity activity = startLogin(new Intent());
        activity.findViewById(ViewIds.alreadyHaveAnAccount).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The link closes this activity and starts another with sa_action_login instead of
        // swapping fragments in place.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("sa_action_login", next.getAction());
        // Starting that intent shows the sign-in screen, whose button reads Sign in.
        LoginActivity signIn = startLogin(next);
        assertEquals("Sign in", ((TextView) signIn.findViewById(ViewIds.login_button)).getText().toString());
    }

    @Test
    public void signIn() throws Exception {
        String email = newEmail();
        signUp(email, PASSWORD);
        LoginActivity activity = startLogin(new Intent("sa_action_login"));
        TextView password = activity.findViewById(ViewIds.editTextPassword);

        submit(activity, email, "Wrong Password 99");
        waitUntil(() -> errorOf(password) != null);
        // A wrong password shows on the password field and the activity keeps running, so the
        // retry below uses the same screen.
        assertEquals("Wrong email or password", errorOf(password));

        submit(activity, email, PASSWORD);
        waitUntil(activity::isFinishing);
        // A successful sign-in also returns result code 1, as a plain registration does.
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}

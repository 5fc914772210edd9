/*
 * Runs the master-password change screen. Two fields hold the current and new password and feed a
 * view model. Each edit of the new password is scored by a second view model, and the observed
 * score drives a strength bar, feedback texts, an optional breach check and whether the submit
 * button is enabled. onCreate must set content and create the view models before any helper looks
 * up views, and every view lookup goes through a lazily built id-to-view cache. Submitting checks
 * internet availability first, then hands the trimmed passwords to PasswordChangeHelper, and its
 * result code picks a toast, a field error or closing the screen.
 */
package com.server.auditor.ssh.client.app.changepassword;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.nulabinc.zxcvbn.Strength;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginMode;
import com.server.auditor.ssh.client.fragments.loginregistration.PasswordStrengthStatusViewModel;
import com.server.auditor.ssh.client.utils.InternetAvailabilityChecker;
import com.server.auditor.ssh.client.utils.ThemeUtils;
import com.server.auditor.ssh.client.utils.ToolbarTinter;
import com.server.auditor.ssh.client.utils.dialog.ProgressDialogBuilder;
import com.server.auditor.ssh.client.widget.PasswordStrengthBar;
import com.server.auditor.ssh.client.widget.validation.FieldValidator;
import com.server.auditor.ssh.client.widget.validation.ValidationCallback;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ChangePasswordActivity extends SshBaseFragmentActivity {

    /**
     * Wrap the two password fields; they are built in initPasswordValidators, so validateFields
     * and the HTTP 400 branch depend on onCreate having run.
     */
    private FieldValidator oldPasswordValidator;
    private FieldValidator newPasswordValidator;
    /**
     * Holds the typed passwords; setupObservers copies them back into the fields, so text survives
     * the view model outliving a recreated activity.
     */
    private ChangePasswordViewModel changePasswordViewModel;
    private PasswordStrengthStatusViewModel passwordStrengthStatusViewModel;
    private ProgressDialogBuilder progressDialogBuilder;
    private PasswordChangeHelper changePasswordHelper;

    /**
     * Both validators run in separate statements before the results are combined, so an empty old
     * and an empty new field are both flagged at once rather than stopping at the first failure.
     */
    private boolean validateFields() {
        boolean oldPasswordTested = oldPasswordValidator.validate(R.string.required_field,
                EmptyFieldValidator.INSTANCE);
        boolean newPasswordTested = newPasswordValidator.validate(R.string.required_field,
                EmptyFieldValidator.INSTANCE);
        return newPasswordTested && oldPasswordTested;
    }

    /**
     * Resets all breach-check UI; updateStrengthBar calls this on every new score, so a stale link
     * or result never stays beside a changed password.
     */
    private void hideHibpViews() {
        TextView checkPasswordHibpEvents = (TextView) findCachedView(ViewIds.check_password_hibp_events);
        checkPasswordHibpEvents.setVisibility(View.GONE);

        LinearLayout hibpProgress = (LinearLayout) findCachedView(ViewIds.hibp_checking_progress);
        hibpProgress.setVisibility(View.GONE);

        TextView hibpInfo = (TextView) findCachedView(ViewIds.hibp_info);
        hibpInfo.setVisibility(View.GONE);
    }

    private void hidePasswordStrengthMessages() {
        TextView passwordStrengthWarning = (TextView) findCachedView(ViewIds.password_strength_warning);
        passwordStrengthWarning.setVisibility(View.GONE);

        TextView passwordStrengthSuggestion = (TextView) findCachedView(ViewIds.password_strength_suggestion);
        passwordStrengthSuggestion.setVisibility(View.GONE);
    }

    /**
     * Call after the content view and view models exist. Worked case: in group
     * "restricted-registration" a score of 3 leaves the button disabled and a 4 enables it and
     * offers the breach check. In group "baseline" the button is enabled at any score, and neither
     * feedback nor the breach check is shown.
     */
    private void setupObservers() {
        PasswordStrengthBar passwordStrengthBar = (PasswordStrengthBar) findCachedView(ViewIds.password_strength_bar);
        passwordStrengthBar.setVisibility(View.VISIBLE);
        passwordStrengthStatusViewModel.getPasswordStrength().observe(this, new Observer<Strength>() {
            @Override
            public void onChanged(Strength score) {
                if (score != null) {
                    MaterialButton changeMasterPasswordSubmitButton =
                            (MaterialButton) findCachedView(ViewIds.change_password_button);

                    // Re-derived on every new score, so editing a password that had scored 4
                    // disables the button again in the restricted group.
                    changeMasterPasswordSubmitButton.setEnabled(!Objects.equals(passwordStrengthStatusViewModel.getExperimentGroup(), "restricted-registration"));

                    // Runs first because it hides the messages and breach views; the branches
                    // below then show only what applies to this score.
                    updateStrengthBar(score);

                    // 4 is the top score on the zxcvbn 0 to 4 scale, the only score that always
                    // enables submitting.
                    if (score.getScore() == 4) {
                        changeMasterPasswordSubmitButton.setEnabled(true);
                        if (!Objects.equals(passwordStrengthStatusViewModel.getExperimentGroup(), "baseline")) {
                            showHibpResult(score);
                        }
                    }

                    if (!Objects.equals(passwordStrengthStatusViewModel.getExperimentGroup(), "baseline")) {
                        updateFeedback(score);
                    }
                }
            }
        });


        MaterialEditText newPassword = (MaterialEditText) findCachedView(ViewIds.new_password);
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = String.valueOf(s);
                // setText below fires this watcher with the stored value; the equality check then
                // skips re-scoring and re-storing an unchanged password, for example "abc"
                // restored after rotation.
                if (!Objects.equals(password, changePasswordViewModel.getNewPassword())) {
                    passwordStrengthStatusViewModel.onPasswordChanged(password);
                    changePasswordViewModel.setNewPassword(password);
                }
            }
        });

        MaterialEditText oldPassword = (MaterialEditText) findCachedView(ViewIds.old_password);
        oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = String.valueOf(s);
                changePasswordViewModel.setOldPassword(password);
            }
        });

        // Runs after the watchers are attached, so the old-password watcher fires and stores the
        // same value back.
        oldPassword.setText(changePasswordViewModel.getOldPassword());

        newPassword.setText(changePasswordViewModel.getNewPassword());
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.change_master_password_title);
        }

        // Tints the toolbar's icons and title with the theme's toolbarElementColor attribute so
        // they contrast with the toolbar background.
        ToolbarTinter.tint(toolbar, ThemeUtils.resolveColor(this, R.attr.toolbarElementColor));
    }

    /**
     * Needs the layout inflated by setContentView2, since both fields are looked up here.
     */
    private void initPasswordValidators() {
        oldPasswordValidator = new FieldValidator((MaterialEditText)findCachedView(ViewIds.old_password));
        newPasswordValidator = new FieldValidator((MaterialEditText)findCachedView(ViewIds.new_password));
    }

    private void setupListeners() {
        // One shared delegate instance serves both password fields.
        PasswordFieldAccessibilityDelegate delegate = new PasswordFieldAccessibilityDelegate();
        MaterialEditText oldPassword = (MaterialEditText) findCachedView(ViewIds.old_password);
        oldPassword.setAccessibilityDelegate(delegate);
        MaterialEditText newPassword = (MaterialEditText) findCachedView(ViewIds.new_password);
        newPassword.setAccessibilityDelegate(delegate);

        MaterialButton changeMasterPasswordButton = (MaterialButton) findCachedView(ViewIds.change_password_button);
        changeMasterPasswordButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitPasswordChange();
                    }
                }
        );

        newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter sends both key-down and key-up; only key-down, or a null event
                // from a soft keyboard, continues, so one press submits once.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Only IME_ACTION_DONE, or IME_NULL (0), which a hardware Enter key sends, goes
                // on. Next, Go, Search and Send do not submit.
                if (actionId != EditorInfo.IME_ACTION_DONE
                        && actionId != EditorInfo.IME_NULL) {
                    return false;
                }

                MaterialButton changeMasterPasswordSubmitButton =
                        (MaterialButton) findCachedView(ViewIds.change_password_button);
                // Follows the enablement set by the strength observer, so Enter cannot submit
                // while the button is disabled.
                if (changeMasterPasswordSubmitButton.isEnabled()) {
                    v.clearFocus();
                    submitPasswordChange();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Built here but only shown by startPasswordChange; onDestroy reads it unconditionally, so
        // this must run during onCreate.
        progressDialogBuilder = new ProgressDialogBuilder(getString(R.string.dialog_changing_password_title),
                getString(R.string.dialog_changing_password_message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        changePasswordViewModel = ViewModelProviders.of(this).get(ChangePasswordViewModel.class);

        passwordStrengthStatusViewModel = ViewModelProviders.of(this).get(PasswordStrengthStatusViewModel.class);
        // Set before setupObservers, whose observer and breach callbacks branch on this group
        // string.
        passwordStrengthStatusViewModel.setExperimentGroup(LoginMode.Companion.getMode());
        // Must precede the setup calls below, which all find views in this layout.
        setContentView2(R.layout.change_password_activity);

        setupToolbar();
        setupListeners();
        initPasswordValidators();
        // Created before any submit can happen and released in onDestroy.
        changePasswordHelper = new PasswordChangeHelper(this);
        setupObservers();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog keeps its window from outliving the destroyed activity.
        if (progressDialogBuilder.isShowing())
            progressDialogBuilder.dismiss();
        changePasswordHelper.destroy();
        super.onDestroy();
    }

    /**
     * Inflates the given layout into content_frame of a shared toolbar-and-scroll container
     * instead of using it as the whole window, then passes the root and frame to setupContentView.
     */
    @Override
    protected void setContentView2(int layoutResID) {
        setContentView(R.layout.login_flat_toolbar_scroll_activity_container);

        ViewGroup contentView = findViewById(R.id.content_frame);
        View.inflate(this, layoutResID, contentView);

        View rootContentView = findViewById(R.id.rootContentView);
        setupContentView(rootContentView, contentView);
    }

    /**
     * Empty password hides both messages; otherwise zxcvbn's English warning and suggestions are
     * shown, each hidden when it is empty.
     */
    private void updateFeedback(Strength score) {
        CharSequence password = score.getPassword();
        if (password.length() > 0) {
            String warning = score.getFeedback().getWarning(Locale.ENGLISH);
            setWarningText(warning);
            List<String> suggestions = score.getFeedback().getSuggestions(Locale.ENGLISH);
            setSuggestionText(suggestions);
        } else {
            hidePasswordStrengthMessages();
        }
    }

    /**
     * Hides messages and breach views after drawing the bar; callers re-show whatever the new
     * score warrants.
     */
    private void updateStrengthBar(Strength score) {
        ((PasswordStrengthBar) findCachedView(ViewIds.password_strength_bar)).setStrength(score);

        hidePasswordStrengthMessages();
        hideHibpViews();
    }

    /**
     * Shows a link that starts a breach lookup of the new-password field's current text. Worked
     * case in the restricted group: a password scoring 4 with 3 breach events gets a warning, a
     * bar redrawn at 0 and a disabled button. With 0 events it gets a not-breached note and an
     * enabled button.
     */
    private void showHibpResult(final Strength score) {
        LinearLayout hibpCheckingProgress =
                (LinearLayout) findCachedView(ViewIds.hibp_checking_progress);
        hibpCheckingProgress.setVisibility(View.GONE);

        TextView checkPasswordHibpEvents = (TextView) findCachedView(ViewIds.check_password_hibp_events);
        checkPasswordHibpEvents.setVisibility(View.VISIBLE);
        checkPasswordHibpEvents.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {

                        MaterialButton changeMasterPasswordSubmitButton = (MaterialButton) findCachedView(ViewIds.change_password_button);
                        // Disables submitting while the lookup runs in the restricted group; the
                        // result branches below decide the final state.
                        changeMasterPasswordSubmitButton.setEnabled(!Objects.equals(passwordStrengthStatusViewModel.getExperimentGroup(), "restricted-registration"));

                        showHibpChecking();
                        checkPasswordHibp(new Function1<Integer, Unit>() {
                            @Override
                            public Unit invoke(Integer events) {
                                hibpResult(events);
                                return Unit.INSTANCE;
                            }

                            public void hibpResult(int events) {
                                checkPasswordHibpEvents.setVisibility(View.GONE);

                                hibpCheckingProgress.setVisibility(View.GONE);

                                TextView hibpInfo = (TextView) findCachedView(ViewIds.hibp_info);
                                hibpInfo.setVisibility(View.VISIBLE);
                                // Opens a URL from a string resource; resolveActivity is checked
                                // first so a device without a browser gets a dialog showing the
                                // URL instead of a failed start.
                                hibpInfo.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public final void onClick(View view) {
                                                String url = getString(R.string.how_we_check_passwords);
                                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                                        Uri.parse(url));
                                                if (intent.resolveActivity(getPackageManager()) != null) {
                                                    startActivity(intent);
                                                } else {
                                                    new AlertDialog.Builder(ChangePasswordActivity.this)
                                                            .setTitle(R.string.message_could_not_open_browser)
                                                            .setMessage(url)
                                                            .setPositiveButton(android.R.string.ok, null)
                                                            .show();
                                                }
                                            }
                                        }
                                );

                                if (events > 0) {
                                    TextView passwordStrengthSuggestion = (TextView) findCachedView(ViewIds.password_strength_suggestion);
                                    passwordStrengthSuggestion.setText("");
                                    passwordStrengthSuggestion.setVisibility(View.GONE);

                                    TextView passwordStrengthWarning = (TextView) findCachedView(ViewIds.password_strength_warning);
                                    passwordStrengthWarning.setText(getString(R.string.password_was_breached_message));
                                    passwordStrengthWarning.setVisibility(View.VISIBLE);

                                    // Mutates this Strength instance itself, so the bar shows 0
                                    // while the zxcvbn score of 4 is overridden.
                                    score.setScore(0);

                                    PasswordStrengthBar passwordStrengthBar = (PasswordStrengthBar) findCachedView(ViewIds.password_strength_bar);
                                    passwordStrengthBar.setStrength(score);

                                    // A breached password stays unsubmittable only in the
                                    // restricted group; other groups keep the button enabled.
                                    changeMasterPasswordSubmitButton.setEnabled(!Objects.equals(passwordStrengthStatusViewModel.getExperimentGroup(), "restricted-registration"));

                                } else {
                                    TextView passwordStrengthWarning = (TextView) findCachedView(ViewIds.password_strength_warning);
                                    passwordStrengthWarning.setText("");
                                    passwordStrengthWarning.setVisibility(View.GONE);

                                    TextView passwordStrengthSuggestion = (TextView) findCachedView(ViewIds.password_strength_suggestion);
                                    passwordStrengthSuggestion.setText(getString(R.string.password_is_not_pwned_message));
                                    passwordStrengthSuggestion.setVisibility(View.VISIBLE);

                                    changeMasterPasswordSubmitButton.setEnabled(true);
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * An empty warning string hides the view rather than showing a blank line.
     */
    private void setWarningText(String warning) {
        TextView passwordStrengthWarning = (TextView) findCachedView(ViewIds.password_strength_warning);
        if (warning.length() > 0) {
            passwordStrengthWarning.setText(warning);
            passwordStrengthWarning.setVisibility(View.VISIBLE);
        } else {
            passwordStrengthWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the field text at call time, so the lookup uses the password as typed when the link is
     * tapped.
     */
    private void checkPasswordHibp(Function1<? super Integer, Unit> callback) {
        passwordStrengthStatusViewModel.checkPasswordBreaches(
                String.valueOf(((MaterialEditText) findCachedView(ViewIds.new_password)).getText()), callback);
    }

    /**
     * Joins suggestions one per line, for example ["Add a word", "Avoid dates"] becomes two lines;
     * an empty list hides the view.
     */
    private void setSuggestionText(List<String> suggestions) {
        TextView passwordStrengthSuggestion = (TextView) findCachedView(ViewIds.password_strength_suggestion);
        if (!suggestions.isEmpty()) {
            passwordStrengthSuggestion.setText(TextUtils.join("\n", suggestions));
            passwordStrengthSuggestion.setVisibility(View.VISIBLE);
        } else {
            passwordStrengthSuggestion.setVisibility(View.GONE);
        }
    }

    private void showHibpChecking() {
        TextView checkPasswordHibpEvents = (TextView) findCachedView(ViewIds.check_password_hibp_events);
        checkPasswordHibpEvents.setVisibility(View.GONE);

        LinearLayout hibpCheckingProgress = (LinearLayout) findCachedView(ViewIds.hibp_checking_progress);
        hibpCheckingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The progress dialog stays up until onResult. Code -1 shows the no-internet toast, 0 shows
     * nothing, and 200 or 201 toasts success and closes the screen. 400 flags the old password,
     * and any other code toasts failure.
     */
    private void startPasswordChange(final String newPassword, final String currentPassword) {
        progressDialogBuilder.show(this);
        changePasswordHelper.changePassword(newPassword, currentPassword,
            new PasswordChangeHelper.PasswordChangeListener() {

            public final void onResult(int code) {
                progressDialogBuilder.dismiss();
                switch (code) {
                    // no internet connection
                    case -1:
                        Toast.makeText(
                            ChangePasswordActivity.this,
                            R.string.toast_internet_available,
                            Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        break;
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_CREATED:
                        Toast.makeText(
                            ChangePasswordActivity.this,
                            R.string.password_changed_successfully,
                            Toast.LENGTH_LONG
                        ).show();

                        finish();
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        // The callback focuses the old-password field and always returns false, so
                        // this check against error_old_password fails every time.
                        oldPasswordValidator.validate(R.string.error_old_password, new ValidationCallback< String >() {
                            public boolean isValid(String newVal) {
                                ((MaterialEditText) findCachedView(ViewIds.old_password)).requestFocus();
                                return false;
                            }
                        });

                        break;
                    default:
                        Toast.makeText(
                            ChangePasswordActivity.this,
                            R.string.password_change_failed,
                            Toast.LENGTH_LONG
                        ).show();
                        break;
                }

                // Runs for every code outside 200 to 299, including -1, 0 and 400; for example 0
                // is below 200 and triggers it, while 201 does not.
                if (code >= HttpURLConnection.HTTP_MULT_CHOICE
                        || code < HttpURLConnection.HTTP_OK) {
                    SAFactory saFactory = SAFactory.getInstance();
                    saFactory.getSessionCache().remove(null);
                }
            }
        });
    }

    /**
     * The availability result arrives in a callback. Only when the network is available and the
     * activity is at least resumed are the fields read and validated. Either failure shows the
     * internet toast, so leaving the screen mid-check also produces it.
     */
    private void submitPasswordChange() {
        Function1<Boolean, Unit> availabilityCallback = new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean available) {
                availability(available);
                return Unit.INSTANCE;
            }

            public void availability(boolean available) {
                if (available) {
                    Lifecycle lifeCycle = getLifecycle();
                    // Guards against the callback arriving after the user has left the screen,
                    // when starting the dialog or request is unwanted.
                    if (lifeCycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        MaterialEditText masterPassword = (MaterialEditText)findCachedView(ViewIds.new_password);
                        // Characters at or below ' ' (code 32), which includes tab, newline and
                        // other control characters, are stripped from both ends. For example
                        // "  ab c\t" becomes "ab c", and "   " becomes "".
                        String newPassword = String.valueOf(masterPassword.getText()).trim();

                        MaterialEditText oldMasterPassword = (MaterialEditText)findCachedView(ViewIds.old_password);
                        String oldPassword = String.valueOf(oldMasterPassword.getText()).trim();
                        if (validateFields()) {
                            startPasswordChange(newPassword, oldPassword);
                        }
                        // Returns whether or not validation passed, so a failed validation shows
                        // field errors but never the internet toast.
                        return;
                    }
                }

                Toast.makeText(ChangePasswordActivity.this, R.string.toast_internet_available, Toast.LENGTH_LONG).show();
            }
        };
        InternetAvailabilityChecker.checkAvailability(availabilityCallback);
    }

    /**
     * Caches lookups by id. A null result is stored, but get then returns null again and the
     * lookup is retried, so a view absent at first is still found later.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    /**
     * A stateless singleton: isValid is false for null or "" and true otherwise, so a field
     * holding only spaces passes this check.
     */
    static final class EmptyFieldValidator implements ValidationCallback<String> {
        static final EmptyFieldValidator INSTANCE = new EmptyFieldValidator();

        private EmptyFieldValidator() {
        }

        @Override
        public boolean isValid(String value) {
            return !TextUtils.isEmpty(value);
        }
    }

    /**
     * Declares no overrides, so both password fields get the platform's default accessibility
     * behaviour.
     */
    private static final class PasswordFieldAccessibilityDelegate extends View.AccessibilityDelegate {
    }

    /**
     * Created on the first findCachedView call and filled only by it.
     */
    private HashMap<Integer, View> viewCache;

}

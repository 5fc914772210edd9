/*
 * Drives sign-in from the button to closing the activity. onRegisterClick checks the network,
 * shows progress and calls finishRegistration, which logs in through the shared ApiHelper. Because
 * onResume registers this fragment there, the answer returns on the main thread to handleAction.
 * On success setupKeyStorage passes the answer's Bundle to KeyStorageHelper, then settings are
 * saved and the activity finishes with result 1. Subclasses override these steps to reuse the
 * flow.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.crypto.KeyStorageHelper;
import com.server.auditor.ssh.client.crypto.listeners.OnKeyStoredListener;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.utils.InternetAvailabilityChecker;
import com.server.auditor.ssh.client.utils.dialog.ProgressDialogBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The sign-in screen, and the base of the registration screen: an email, a password and a
 * button. The account API's answers come to handleAction while the screen is on show.
 */
public class BaseLoginFragment extends Fragment {

    /**
     * Reads the field text on each call rather than caching it, so it works only while the view
     * exists.
     */
    protected final LoginData loginData = new LoginData();
    /**
     * Created in onCreate, so it exists before any answer can arrive; onRegisterClick shows it and
     * the answer paths hide it.
     */
    protected ProgressDialogBuilder progressDialog;

    /**
     * The sign-in screen, with the email filled in when one is given.
     */
    public static BaseLoginFragment create(String email) {
        // A null email is stored as is, and setupViews then leaves the field empty.
        Bundle args = new Bundle();
        args.putString("email", email);
        BaseLoginFragment fragment = new BaseLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialogBuilder(getString(R.string.dialog_login_title),
                getString(R.string.dialog_changing_password_message));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on each resume makes the most recently resumed login screen the one that
        // ApiHelper answers.
        SAFactory.getInstance().getApiHelper().setLoginFragment(this);
    }

    protected void setupViews() {
        // Both are checked, since the fragment may be built without create or given a null email.
        if (getArguments() != null && getArguments().getString("email") != null) {
            field(ViewIds.editTextLogin).setText(getArguments().getString("email"));
        }
        requireView().findViewById(ViewIds.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridable onRegisterClick, so a subclass's button runs its
                // own action.
                onRegisterClick();
            }
        });
    }

    /**
     * The button's action: on this screen, signs in with the email and password.
     */
    protected void onRegisterClick() {
        InternetAvailabilityChecker.checkAvailability(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean available) {
                // Nothing is sent while offline; the user sees only a toast.
                if (!available) {
                    showToast(R.string.toast_internet_available);
                } else {
                    // The previous try's field errors are cleared before the dialog shows and the
                    // request goes out.
                    showProgress();
                    progressDialog.show(getContext());
                    finishRegistration();
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Called for an answer that this screen did not ask for: it stops waiting.
     */
    protected void onNoAction() {
        // Only the dialog closes; no error is shown.
        progressDialog.hide();
    }

    /**
     * A sign-in answered 200 or 201 stores the account's keys and settings and closes the screen
     * with result 1; any other code is a wrong email or password.
     */
    public void handleAction(String action, int resultCode, Bundle resultData) {
        // The keyboard is hidden for every answer, matching or not.
        hideKeyboard();
        if (!"action_login".equals(action)) {
            onNoAction();
            return;
        }
        // Example: a 401 answer and a -1 network failure both end here, showing the wrong email or
        // password message as a toast and on the password field.
        if (resultCode != 200 && resultCode != 201) {
            progressDialog.hide();
            showError(R.string.error_wrong_login_password);
            field(ViewIds.editTextPassword).setError(getString(R.string.error_wrong_login_password));
            return;
        }
        setupKeyStorage(new OnKeyStoredListener() {
            @Override
            public void onKeyStored() {
                progressDialog.hide();
                FragmentActivity activity = requireActivity();
                // Runs only after KeyStorageHelper has saved the key and the api key, so result 1
                // reaches the caller after both are stored.
                settingsManager().putSettingsFirstly(new SASettings(activity));
                // The activity's own intent is returned as the result data.
                activity.setResult(1, activity.getIntent());
                activity.finish();
            }
        }, new KeyStorageHelper.OnErrorListener() {
            @Override
            public void onError(String message) {
                progressDialog.hide();
                showErrorMessage(message);
            }
        }, resultData);
    }

    /**
     * Signs in to the account of the email and password on screen.
     */
    protected void finishRegistration() {
        // The email is trimmed, but the password is sent exactly as typed.
        SAFactory.getInstance().getApiHelper().login(loginData.getEmail(), loginData.getPassword());
    }

    protected void setupKeyStorage(OnKeyStoredListener listener,
                                   KeyStorageHelper.OnErrorListener errorListener, Bundle signInAnswer) {
        // The password is read from the field again here, so the derived key follows whatever the
        // field holds when the answer arrives.
        new KeyStorageHelper().storeKeys(loginData.getPassword(), signInAnswer, listener, errorListener);
    }

    protected SyncServiceHelper settingsManager() {
        // A new SyncServiceHelper is made on each call; subclasses can return another.
        return new SyncServiceHelper();
    }

    /**
     * Clears the fields' errors from the last try before a request starts.
     */
    protected void showProgress() {
        field(ViewIds.editTextLogin).setError(null);
        field(ViewIds.editTextPassword).setError(null);
    }

    protected void hideKeyboard() {
        View view = getView();
        // getView is null before onCreateView and after the view is destroyed, and then there is
        // nothing to hide.
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showError(int messageResId) {
        showErrorMessage(getString(messageResId));
    }

    protected void showErrorMessage(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    protected void showToast(int messageResId) {
        Toast.makeText(requireContext(), messageResId, Toast.LENGTH_SHORT).show();
    }

    private MaterialEditText field(int id) {
        return requireView().findViewById(id);
    }

    /**
     * What the user has entered, read from the fields when asked for.
     */
    protected final class LoginData {

        public String getEmail() {
            // Spaces around the email are trimmed.
            return String.valueOf(field(ViewIds.editTextLogin).getText()).trim();
        }

        /**
         * The account's user name is its email.
         */
        public String getUsername() {
            return getEmail();
        }

        public String getPassword() {
            // Unlike the email, the password keeps any spaces.
            return String.valueOf(field(ViewIds.editTextPassword).getText());
        }

        public SharedPreferences getPreferences() {
            // Needs an attached fragment, since requireContext throws otherwise.
            return PreferenceManager.getDefaultSharedPreferences(requireContext());
        }
    }
}

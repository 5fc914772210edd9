/*
 * Drives the account-creation screen: it validates the entered email and password, asks the server
 * whether the email is free, then sends either a normal or a trial registration built from stored
 * purchase data and analytics session ids. Server replies come back asynchronously through
 * handleAction, keyed by an action string and a result code, and each reply either continues the
 * chain, finishes the activity, or shows an error and hides the shared progress dialog. While the
 * user types, the password goes to a fragment-scoped view model whose LiveData strength result
 * redraws the strength bar, the text feedback and an optional breach check. The experiment group
 * decides whether weak passwords still leave the create button enabled, and the fragment arguments
 * written by create carry the trial flag and future type.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.nulabinc.zxcvbn.Strength
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.AppController
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.billing.SubscriptionSkus
import com.server.auditor.ssh.client.crypto.KeyStorageHelper
import com.server.auditor.ssh.client.crypto.listeners.OnKeyStoredListener
import com.server.auditor.ssh.client.onboarding.TrialLoginActivity
import com.server.auditor.ssh.client.synchronization.api.models.SASettings
import com.server.auditor.ssh.client.synchronization.api.models.user.AmplitudeSession
import com.server.auditor.ssh.client.synchronization.api.models.user.User
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import com.server.auditor.ssh.client.utils.BusProvider
import com.server.auditor.ssh.client.utils.EmailValidator
import com.server.auditor.ssh.client.utils.InternetAvailabilityChecker
import com.server.auditor.ssh.client.utils.analytics.AvoAnalytics
import com.server.auditor.ssh.client.widget.PasswordStrengthBar
import java.util.Locale

/**
 * Registration variant of the shared login screen: it reuses the base layout, hides login-only
 * controls and turns the main button into a create-account button.
 */
class RegistrationFragment : BaseLoginFragment() {

    /**
     * Recolors the dialog's buttons, accent for positive and semi-transparent black for negative;
     * AlertDialog creates its buttons only when it is shown, so the colors are applied in onShow
     * rather than right after create.
     */
    private class ButtonColorsOnShowListener(private val dialog: AlertDialog, private val activity: FragmentActivity) :
        DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface?) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.accent))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(activity, R.color.black_alpha_54))
        }
    }

    /**
     * Stateless singleton shared by every dialog that uses it; cancelling simply closes the dialog
     * without side effects.
     */
    private object CancelClickListener: DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.cancel()
        }
    }

    /**
     * Assigned in onCreate; because it is lateinit, any access before onCreate runs throws instead
     * of returning null.
     */
    private lateinit var passwordStrengthStatusViewModel: PasswordStrengthStatusViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes and the LiveData observed later comes from the same instance.
        passwordStrengthStatusViewModel = ViewModelProviders.of(this).get(PasswordStrengthStatusViewModel::class.java)
        // Read once per creation; later checks compare it with "baseline" and
        // "restricted-registration" to decide button state and which feedback is shown.
        passwordStrengthStatusViewModel.setExperimentGroup(RegistrationExperiment.getGroup())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // create writes future_type only when a value was passed, so without it the default
            // 109 is stored; with no arguments bundle at all the view model is left untouched.
            passwordStrengthStatusViewModel.setFutureType(it.getInt("future_type", 109))
        }
    }

    /**
     * Runs only after the username check reports the email as unused; the server reply arrives
     * later in handleAction as action_registration or action_registration_for_trial.
     */
    private fun sendRegistration() {
        // These purchase values are removed from preferences after a successful normal
        // registration, so only the first registration after a purchase carries them.
        val purchaseToken = loginData.preferences.getString("sa_pro_purchase_tooken", "")
        val purchaseSubscriptionId = loginData.preferences.getString("sa_pro_subscription_sku", SubscriptionSkus.DEFAULT_SKU)
        val packageName = activity!!.packageName

        val sessionId = AvoAnalytics.getInstance().getSessionId()
        val deviceId = AvoAnalytics.getInstance().getDeviceId()

        // An analytics session is attached only when both ids exist; if either is null the User
        // gets no session at all rather than a partial one.
        val session = if (sessionId != null && deviceId != null) {
            AmplitudeSession(
                sessionId,
                deviceId,
                null
            )
        } else {
            null
        }

        // Arguments are positional and must follow User's constructor order; the store name is
        // fixed to google_play and the package name comes from the hosting activity.
        val userModel = User(
            loginData.email,
            loginData.username,
            loginData.password,
            session,
            "google_play",
            purchaseToken,
            purchaseSubscriptionId,
            "",
            packageName
        )
        // In the trial case the request goes to registrationForTrial and the method returns early,
        // so the normal registration below is never sent as well. The boolean passed is true only
        // when the stored future type equals 117, so the default 109 yields false.
        arguments?.let {
            val isTrial = it.getBoolean("is_trial", false)
            if (isTrial) {
                val future = passwordStrengthStatusViewModel.getFutureType()
                SAFactory.getInstance().getApiHelper().registrationForTrial(userModel, future == 117)
                return
            }
        }
        SAFactory.getInstance().getApiHelper().registration(userModel)
    }

    /**
     * Hides the progress dialog before showing the error and turns the password field's underline
     * back on, so the error text is drawn on that field.
     */
    private fun showWrongPasswordError() {
        if (progressDialog.isShowing()) {
            progressDialog.hide()
        }
        showError(R.string.error_wrong_login_password)
        requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).setHideUnderline(false)
        requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).error =
            getString(R.string.error_wrong_login_password)
    }

    /**
     * Clears every breach-check view: the check link, its progress row and the info link.
     */
    private fun hideHibpViews() {
        requireView().findViewById<AppCompatTextView>(ViewIds.check_password_hibp_events).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.hibp_checking_progress).visibility =
            View.GONE
        requireView().findViewById<AppCompatTextView>(ViewIds.hibp_info).visibility = View.GONE
    }

    /**
     * Hides both feedback lines while keeping their text, which showPasswordWarning and
     * showSuggestions overwrite before showing them again.
     */
    private fun hidePasswordWarnings() {
        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility =
            View.GONE
        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion).visibility =
            View.GONE
    }

    /**
     * On click the login screen start is posted to the main looper, so finish() on this activity
     * runs first within the same click. FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result
     * target to LoginActivity, so the original caller receives LoginActivity's result instead.
     */
    private fun showAlreadyHaveAccount() {
        requireView().findViewById<LinearLayout>(ViewIds.alreadyHaveAnAccountLayout).apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<Button>(ViewIds.alreadyHaveAnAccount).setOnClickListener {
            Handler().post {
                val intent = Intent(context, LoginActivity::class.java)
                intent.action = "sa_action_login"
                intent.putExtra("is_need_update_subscription", true)
                intent.flags = Intent.FLAG_ACTIVITY_FORWARD_RESULT
                startActivity(intent)
            }
            if (activity != null) {
                activity!!.finish()
            }
        }
    }

    /**
     * Wires the password field to the view model and renders each strength result it emits.
     */
    private fun observePasswordStrength() {
        requireView().findViewById<PasswordStrengthBar>(ViewIds.password_strength_bar).visibility =
            View.VISIBLE

        // Observed with the fragment as lifecycle owner. For each result the button starts enabled
        // unless the group is restricted-registration, and a score of 4 enables it in every group.
        // Example: restricted group, score 3 gives a disabled button with feedback; score 4 gives
        // an enabled button, the breach-check link and feedback. In baseline, score 4 returns
        // early, which also skips feedback.
        passwordStrengthStatusViewModel.getPasswordStrength().observe(this, {
            it?.let { strength ->
                requireView().findViewById<MaterialButton>(ViewIds.login_button).isEnabled =
                    passwordStrengthStatusViewModel.getExperimentGroup() != "restricted-registration"

                // Runs before the group checks and clears old warnings and breach views, so each
                // new result starts from a clean state.
                updateStrengthBar(strength)

                if (strength.score == 4) {
                    requireView().findViewById<MaterialButton>(ViewIds.login_button).isEnabled = true
                    if (passwordStrengthStatusViewModel.getExperimentGroup() == "baseline") {
                        return@let
                    }
                    showBreachedStatus(strength)
                }

                if (passwordStrengthStatusViewModel.getExperimentGroup() != "baseline") {
                    showFeedback(strength)
                }
            }
        })

        // Every edit sends the whole current text to the view model; the strength result comes
        // back through the LiveData observer above rather than from this call.
        requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword)!!
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // no-op
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // no-op
                }
                override fun afterTextChanged(s: Editable?) {
                    val password = s.toString()
                    passwordStrengthStatusViewModel.onPasswordChanged(password)
                }
            })
    }

    /**
     * The shared login button is relabelled and rerouted, so a tap starts the registration chain
     * through onRegisterClick instead of a login.
     */
    private fun setupCreateAccountButton() {
        requireView().findViewById<MaterialButton>(ViewIds.login_button).setText(R.string.create_account)
        requireView().findViewById<MaterialButton>(ViewIds.login_button).setOnClickListener {
            onRegisterClick()
        }
    }

    /**
     * Hides the sync checkbox and the forgot-password button; the checkbox's checked state is
     * still written to preferences in validateAndSubmit.
     */
    override fun setupViews() {
        super.setupViews()
        requireView().findViewById<CheckBox>(ViewIds.checkBoxSyncSshKeyPassword).visibility = View.GONE
        requireView().findViewById<Button>(ViewIds.buttonForgotPassword).visibility = View.GONE
        requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).setFloatingLabelText(getString(R.string.set_password_hint))
        // Order matters: the strength observer is set up first, and setupCreateAccountButton then
        // overrides the button's text and click handler.
        observePasswordStrength()
        showAlreadyHaveAccount()
        setupCreateAccountButton()
    }

    /**
     * Swaps the breach-check link for its progress row while the check is running.
     */
    private fun showHibpChecking() {
        requireView().findViewById<AppCompatTextView>(ViewIds.check_password_hibp_events).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.hibp_checking_progress).visibility =
            View.VISIBLE
    }

    /**
     * Only reached for a score of 4 outside the baseline group. It shows a link that, when tapped,
     * starts a breach check on the current password and then replaces the zxcvbn feedback with the
     * breach result.
     */
    private fun showBreachedStatus(strength: Strength) {
        requireView().findViewById<LinearLayout>(ViewIds.hibp_checking_progress).visibility =
            View.GONE
        requireView().findViewById<AppCompatTextView>(ViewIds.check_password_hibp_events).visibility =
            View.VISIBLE

        requireView().findViewById<AppCompatTextView>(ViewIds.check_password_hibp_events)
            .setOnClickListener {
                // The button is reset by group before the check starts, so in the restricted group
                // registration stays blocked until the result arrives.
                requireView().findViewById<MaterialButton>(ViewIds.login_button).isEnabled =
                    passwordStrengthStatusViewModel.getExperimentGroup() != "restricted-registration"
                showHibpChecking()
                // The callback receives the number of breaches found; zero means none, and any
                // positive count marks the password as breached.
                requestBreachCheck { breachCount ->
                    requireView().findViewById<AppCompatTextView>(ViewIds.check_password_hibp_events).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(ViewIds.hibp_checking_progress).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(ViewIds.hibp_info).visibility =
                        View.VISIBLE

                    // The info link opens the explanation page given by a string resource.
                    requireView().findViewById<AppCompatTextView>(ViewIds.hibp_info).setOnClickListener {
                        val url = getString(R.string.how_we_check_passwords)
                        val browserIntent = Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(url)
                        }
                        // If no installed app can handle the URL, the URL is shown in a dialog
                        // instead, so the tap never throws ActivityNotFoundException.
                        activity?.let {
                            if (browserIntent.resolveActivity(it.packageManager) != null) {
                                startActivity(browserIntent)
                            } else {
                                AlertDialog.Builder(it)
                                    .setTitle(R.string.message_could_not_open_browser)
                                    .setMessage(url)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show()
                            }
                        }
                    }

                    // A breached password replaces the suggestion line with the breached warning,
                    // while a clean one shows the not-pwned message and always enables the button.
                    if (breachCount > 0) {
                        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion).text =
                            ""
                        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion).visibility =
                            View.GONE

                        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).text =
                            getString(R.string.password_was_breached_message)
                        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility =
                            View.VISIBLE

                        // Mutates the same Strength object emitted by the view model so the bar
                        // drops to empty. Example: restricted group, three breaches: zxcvbn score
                        // 4 becomes 0 and the button is disabled; other groups keep it enabled.
                        strength.score = 0
                        requireView().findViewById<PasswordStrengthBar>(ViewIds.password_strength_bar)
                            .setStrength(strength)
                        requireView().findViewById<MaterialButton>(ViewIds.login_button).isEnabled =
                            passwordStrengthStatusViewModel.getExperimentGroup() != "restricted-registration"
                    } else {
                        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).text =
                            ""
                        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility =
                            View.GONE

                        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion).text =
                            getString(R.string.password_is_not_pwned_message)
                        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion).visibility =
                            View.VISIBLE

                        requireView().findViewById<MaterialButton>(ViewIds.login_button).isEnabled =
                            true
                    }
                }
            }
    }


    /**
     * Reads the field text at tap time rather than the password stored in the Strength, so edits
     * made after the score arrived are the ones checked.
     */
    private fun requestBreachCheck(listener: (Int) -> Unit) {
        passwordStrengthStatusViewModel.checkPasswordBreaches(
            requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).text.toString(),
            listener
        )
    }

    /**
     * Feedback is always requested in English; an empty password hides both lines instead of
     * showing blank ones.
     */
    private fun showFeedback(strength: Strength) {
        if (strength.password.isNotEmpty()) {
            showPasswordWarning(strength.feedback.getWarning(Locale.ENGLISH))
            showSuggestions(strength.feedback.getSuggestions(Locale.ENGLISH))
        } else {
            hidePasswordWarnings()
        }
    }

    /**
     * Clearing warnings and breach views on every new score keeps a previous password's breach
     * result from staying on screen.
     */
    private fun updateStrengthBar(strength: Strength) {
        requireView().findViewById<PasswordStrengthBar>(ViewIds.password_strength_bar).setStrength(strength)
        hidePasswordWarnings()
        hideHibpViews()
    }

    /**
     * An empty warning hides the line, so a stale warning never stays under a password that now
     * has none.
     */
    private fun showPasswordWarning(message: String) {
        if (message.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).text = message
            requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility =
                View.GONE
        }
    }


    /**
     * Suggestions are stacked one per line; for example ["Add a word", "Avoid dates"] becomes two
     * lines separated by a newline.
     */
    private fun showSuggestions(suggestions: List<String>) {
        if (suggestions.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion).text =
                suggestions.joinToString(separator = "\n")
            requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion).visibility =
                View.GONE
        }
    }

    /**
     * Falls back to the incorrect-format message when the bundle carries no server message.
     */
    private fun showErrorResult(resultData: Bundle) {
        val message = resultData.getString(
            "bundle_result_message", getString(R.string.error_incorrect_format)
        )
        if (progressDialog.isShowing()) {
            progressDialog.hide()
        }
        showErrorMessage(message)
    }

    /**
     * Entry point for async server replies; the keyboard is hidden first for every action,
     * including ones that are ignored.
     */
    override fun handleAction(action: String, resultCode: Int, resultData: Bundle) {
        hideKeyboard()
        when (action) {
            "action_login" -> {
                // Both 200 and 201 count as a successful login; any other code is shown as a wrong
                // password and key storage is skipped.
                if (resultCode != 200 && resultCode != 201) {
                    showWrongPasswordError()
                    return
                }
                initKeyStorage(resultData)
            }
            "action_registration_for_trial" -> {
                when (resultCode) {
                    // On 201 the analytics user id is set with a plan type derived from the future
                    // type. The email and password are put on the activity's intent, returned with
                    // result code 2, and the activity finishes.
                    201 -> {
                        AvoAnalytics.getInstance().setUserId(loginData.email, AvoAnalytics.getInstance().getPlanType(passwordStrengthStatusViewModel.getFutureType()))
                        activity?.let { activity ->
                            activity.intent.putExtra(TrialLoginActivity.EXTRA_EMAIL, loginData.email)
                            activity.intent.putExtra(TrialLoginActivity.EXTRA_PASSWORD, loginData.password)
                            activity.setResult(2, activity.intent)
                            AppController.getInstance().onTrialRegistered()
                            activity.finish()
                        }
                    }
                    // Code 490 carries a JSON error body that is parsed into
                    // MinimalVersionErrorModel; its text is shown both as a message and as the
                    // password field error.
                    490 -> {
                            val json = resultData.getString("bundle_error_body")
                            val error = Gson().fromJson(
                                json,
                                MinimalVersionErrorModel::class.java
                            )
                            showErrorMessage(error.toString())
                            requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).setHideUnderline(false)
                            requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).error = error.toString()
                            if (progressDialog.isShowing()) {
                                progressDialog.hide()
                            }
                    }
                    else -> showErrorResult(resultData)
                }
            }
            "action_registration" -> if (resultCode == 201) {
                // Only a 201 removes the stored purchase token and SKU and finishes; any other
                // code shows the server message or the fallback.
                val editor = loginData.preferences.edit()
                editor.remove("sa_pro_purchase_tooken")
                editor.remove("sa_pro_subscription_sku")
                editor.apply()
                finishRegistration()
            } else {
                showErrorResult(resultData)
            }
            "action_check_username" -> if (resultCode == 200) {
                // True means the email is not yet registered; a missing value defaults to false
                // and is treated as already used.
                val isUserNameNew = resultData.getBoolean("bundle_result", false)
                if (isUserNameNew) {
                    sendRegistration()
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.hide()
                    }
                    showError(R.string.this_email_already_used)
                    activity?.let { activity ->
                        val alertBuilder = AlertDialog.Builder(activity)
                        alertBuilder.setTitle(R.string.existing_account)
                        alertBuilder.setMessage(R.string.existing_account_dialog_text)
                        // OK posts an ExistingAccountEvent on the bus carrying the current login
                        // field text; handling it is left to bus subscribers.
                        alertBuilder.setPositiveButton(resources.getText(R.string.ok)) { _, _ ->
                            BusProvider.getBus().post(
                                ExistingAccountEvent(
                                    requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).text.toString()
                                )
                            )
                        }
                        // The cancel label is uppercased with the English locale, so the result
                        // does not depend on the device locale.
                        alertBuilder.setNegativeButton(resources.getText(R.string.cancel).toString().uppercase(Locale.ENGLISH), CancelClickListener)
                        val dialog = alertBuilder.create()
                        // Must be attached before show(), otherwise onShow would fire without it
                        // and the colors would not be applied.
                        dialog.setOnShowListener(ButtonColorsOnShowListener(dialog, activity))
                        dialog.show()
                    }
                }
            } else {
                // A failed username check hides progress and shows the server message or the
                // fallback, and the registration is not sent.
                val message = resultData.getString(
                    "bundle_result_message", getString(R.string.error_incorrect_format)
                )
                if (progressDialog.isShowing()) {
                    progressDialog.hide()
                }
                showErrorMessage(message)
            }
            else -> {

            }
        }
    }

    /**
     * Checks run in order: email format first, then an empty password; each failure hides the
     * progress dialog that onRegisterClick opened. Only when both pass is the sync preference
     * saved and the username check sent.
     */
    private fun validateAndSubmit() {
        if (!EmailValidator.isValid(loginData.email)) {
            progressDialog.hide()
            showError(R.string.error_incorrect_format)
        } else if (TextUtils.isEmpty(loginData.password)) {
            progressDialog.hide()
            requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).error =
                getString(R.string.error_empty_password)
        } else {
            val editor = loginData.preferences.edit()
            editor.putBoolean(
                getString(R.string.settings_key_sync_identities),
                requireView().findViewById<CheckBox>(ViewIds.checkBoxSyncSshKeyPassword).isChecked
            ).apply()
            requestUserNameCheck()
        }
    }

    /**
     * After a successful login this sets up key storage. Once the key is stored, settings are
     * saved and the activity finishes with result code 1, but only while the fragment is visible;
     * an error shows a dialog titled Registration.
     */
    private fun initKeyStorage(resultData: Bundle) {
        setupKeyStorage(object : OnKeyStoredListener {
            override fun onKeyStored() {
                if (progressDialog.isShowing()) {
                    progressDialog.hide()
                }
                if (isVisible()) {
                    val settings = SASettings(activity)
                    settingsManager().putSettingsFirstly(settings)
                    activity!!.setResult(1, activity!!.intent)
                    activity!!.finish()
                }
            }
        }, object : KeyStorageHelper.OnErrorListener {
            override fun onError(message: String) {
                if (progressDialog.isShowing()) {
                    progressDialog.hide()
                }
                AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setTitle("Registration")
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }, resultData)
    }

    /**
     * The email is sent as the username; the reply arrives in handleAction as
     * action_check_username.
     */
    private fun requestUserNameCheck() {
        SAFactory.getInstance().getApiHelper().checkUserName(loginData.email)
    }

    override fun onNoAction() {}
    /**
     * Starts the chain: connectivity check, validation, username check, then sendRegistration.
     * With no connection only a toast is shown and no progress appears.
     */
    override fun onRegisterClick() {
        InternetAvailabilityChecker.checkAvailability {
            if (!it) {
                    showToast(R.string.toast_internet_available)
                } else {
                    showProgress()
                    if (!progressDialog.isShowing()) {
                        progressDialog.show(context)
                    }
                    validateAndSubmit()
                }
            }
    }

    companion object {

        /**
         * is_trial is always written, but future_type only when non-null, so onViewCreated's
         * default applies otherwise; for example create(true) yields a trial request with a false
         * flag.
         */
        fun create(isTrial: Boolean = false, futureType: Int? = null): RegistrationFragment {
            val args = Bundle()
            val instance = RegistrationFragment()
            args.putBoolean("is_trial", isTrial)
            if (futureType != null) {
                args.putInt("future_type", futureType)
            }
            instance.arguments = args
            return instance
        }
    }
}

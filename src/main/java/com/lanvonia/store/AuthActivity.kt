/*
 * Drives the owner's sign-in screen through three modes that share one layout: first-time setup
 * when AuthManager reports no owner yet, password sign-in, and a new-password form reached only by
 * re-picking the linked Google account. The flags isSetupMode and isResetPasswordMode decide what
 * the primary button does, and configureMode or enterResetPasswordMode decides which views show.
 * Every Google action goes through one system account chooser, and googleChooserPurpose is set
 * just before each launch so the shared result callback knows whether to link, sign in or unlock a
 * reset. A successful setup, sign-in or password change sets RESULT_OK and finishes, and the mode,
 * purpose and linked email survive recreation.
 */
package com.lanvonia.store

import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.lanvonia.store.databinding.ActivityAuthBinding

/**
 * Owner account setup and sign-in (email + password, optional linked Google account).
 */
class AuthActivity : AppCompatActivity() {

    /**
     * Records why the account chooser was opened, because googleChooserLauncher has a single
     * callback for all three uses.
     */
    private enum class GoogleChooserPurpose {
        SETUP_LINK,
        SIGN_IN,
        FORGOT_PASSWORD
    }

    private lateinit var binding: ActivityAuthBinding
    /**
     * True while the new-password form is shown; it is checked before isSetupMode in the primary
     * button, back and up handling.
     */
    private var isResetPasswordMode = false
    /**
     * Google account picked during setup, held only until saveSetup passes it to
     * AuthManager.setupOwner; null means no link.
     */
    private var linkedGoogleEmail: String? = null
    /**
     * Recomputed from AuthManager.isSetup in onCreate and set back to true after an owner reset.
     */
    private var isSetupMode = true
    /**
     * Assigned right before every openGoogleChooser call so the callback below branches on the
     * current request.
     */
    private var googleChooserPurpose = GoogleChooserPurpose.SIGN_IN

    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val googleChooserLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != RESULT_OK) {
            // A cancelled chooser only shows a hint and leaves all state unchanged.
            ToastHelper.show(this, ToastHelper.Type.INFO, R.string.choose_google_account)
            return@registerForActivityResult
        }
        // The chooser returns the picked account under AccountManager.KEY_ACCOUNT_NAME; a missing
        // extra becomes an empty string and is treated as a failure.
        val chosenEmail = result.data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME).orEmpty()
        if (chosenEmail.isBlank()) {
            ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.google_sign_in_failed)
            return@registerForActivityResult
        }
        when (googleChooserPurpose) {
            GoogleChooserPurpose.SETUP_LINK -> {
                // Kept in memory only; nothing is stored until the setup form is saved.
                linkedGoogleEmail = chosenEmail
                binding.googleLinkedLabel.text = getString(R.string.google_account_linked, chosenEmail)
                binding.googleLinkedLabel.visibility = View.VISIBLE
            }
            GoogleChooserPurpose.SIGN_IN -> {
                // Sign-in is refused outright when no Google account was linked at setup;
                // otherwise AuthManager.signInWithGoogle decides on the chosen address.
                val linked = AuthManager.getLinkedGoogleEmail(this)
                if (linked == null) {
                    ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.no_google_linked, true)
                    return@registerForActivityResult
                }
                if (AuthManager.signInWithGoogle(this, chosenEmail)) {
                    ToastHelper.show(
                        this,
                        ToastHelper.Type.SUCCESS,
                        getString(R.string.signed_in_as, chosenEmail)
                    )
                    setResult(RESULT_OK)
                    finish()
                } else {
                    ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.google_sign_in_failed, true)
                }
            }
            GoogleChooserPurpose.FORGOT_PASSWORD -> {
                val linked = AuthManager.getLinkedGoogleEmail(this)
                if (linked == null) {
                    ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.no_google_linked, true)
                    return@registerForActivityResult
                }
                // The chosen account must match the linked one, so an address differing only in
                // letter case or surrounding spaces still passes.
                if (!linked.equals(chosenEmail.trim(), ignoreCase = true)) {
                    ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.google_sign_in_failed, true)
                    return@registerForActivityResult
                }
                // Proving control of the linked account is what unlocks the new-password form; the
                // old password is never asked for.
                enterResetPasswordMode()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // configureMode must run before the restore steps below, because in setup mode it clears
        // linkedGoogleEmail and hides its label.
        isSetupMode = !AuthManager.isSetup(this)
        configureMode()

        // Restored state is reapplied after configureMode, so the reset form overrides the base
        // layout.
        if (savedInstanceState?.getBoolean(KEY_RESET_PASSWORD_MODE, false) == true) {
            enterResetPasswordMode()
        }
        savedInstanceState?.getString(KEY_CHOOSER_PURPOSE)?.let {
            googleChooserPurpose = GoogleChooserPurpose.valueOf(it)
        }
        // Re-shows the label that configureMode just hid, so a setup in progress keeps its Google
        // link after recreation.
        savedInstanceState?.getString(KEY_LINKED_GOOGLE_EMAIL)?.let {
            linkedGoogleEmail = it
            binding.googleLinkedLabel.text = getString(R.string.google_account_linked, it)
            binding.googleLinkedLabel.visibility = View.VISIBLE
        }

        // Back first leaves the reset form; otherwise the callback disables itself and
        // re-dispatches so the default back behavior runs.
        onBackPressedDispatcher.addCallback(this) {
            if (isResetPasswordMode) {
                exitResetPasswordMode()
            } else {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }

        binding.linkGoogleButton.setOnClickListener {
            googleChooserPurpose = GoogleChooserPurpose.SETUP_LINK
            openGoogleChooser()
        }

        binding.googleButton.setOnClickListener {
            googleChooserPurpose = GoogleChooserPurpose.SIGN_IN
            openGoogleChooser()
        }

        binding.forgotPasswordButton.setOnClickListener {
            onForgotPassword()
        }

        // Reset mode is checked first because isSetupMode stays false while a forgotten password
        // is being replaced.
        binding.primaryButton.setOnClickListener {
            when {
                isResetPasswordMode -> saveNewPassword()
                isSetupMode -> saveSetup()
                else -> signIn()
            }
        }

        binding.resetButton.setOnClickListener { confirmReset() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_RESET_PASSWORD_MODE, isResetPasswordMode)
        outState.putString(KEY_CHOOSER_PURPOSE, googleChooserPurpose.name)
        // A null link is saved as null and skipped on restore.
        outState.putString(KEY_LINKED_GOOGLE_EMAIL, linkedGoogleEmail)
    }

    /**
     * Sets views from isSetupMode alone; it leaves the email field and password hint untouched, so
     * callers leaving reset mode restore those themselves.
     */
    private fun configureMode() {
        if (isSetupMode) {
            supportActionBar?.setTitle(R.string.set_up_owner_sign_in)
            binding.introText.setText(R.string.owner_setup_intro)
            binding.confirmLayout.visibility = View.VISIBLE
            binding.linkGoogleButton.visibility = View.VISIBLE
            binding.googleButton.visibility = View.GONE
            binding.resetButton.visibility = View.GONE
            binding.forgotPasswordButton.visibility = View.GONE
            binding.primaryButton.setText(R.string.save_owner_sign_in)
            // Entering setup discards any previously chosen Google link.
            linkedGoogleEmail = null
            binding.googleLinkedLabel.visibility = View.GONE
        } else {
            supportActionBar?.setTitle(R.string.owner_sign_in)
            binding.introText.setText(R.string.owner_signin_intro)
            binding.confirmLayout.visibility = View.GONE
            binding.linkGoogleButton.visibility = View.GONE
            binding.googleLinkedLabel.visibility = View.GONE
            binding.googleButton.visibility = View.VISIBLE
            binding.resetButton.visibility = View.VISIBLE
            binding.forgotPasswordButton.visibility = View.VISIBLE
            binding.primaryButton.setText(R.string.sign_in)
        }
    }

    /**
     * With a linked account the user must re-pick it to reach the reset form; without one, the
     * only offered path is wiping the owner through the reset dialog.
     */
    private fun onForgotPassword() {
        if (AuthManager.getLinkedGoogleEmail(this) != null) {
            googleChooserPurpose = GoogleChooserPurpose.FORGOT_PASSWORD
            openGoogleChooser()
            return
        }
        showForgotPasswordNoGoogleDialog()
    }

    private fun showForgotPasswordNoGoogleDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.forgot_password_no_google_title)
            .setMessage(R.string.forgot_password_no_google_message)
            .setPositiveButton(R.string.reset_owner_confirm) { _, _ -> confirmReset() }
            .setNegativeButton(R.string.admin_cancel, null)
            .show()
        styleDialogButtons(dialog, true)
    }

    /**
     * Hides the email field because the change applies to the existing owner, and clears both
     * password fields and errors so nothing typed for sign-in carries over.
     */
    private fun enterResetPasswordMode() {
        isResetPasswordMode = true
        supportActionBar?.setTitle(R.string.set_new_password)
        binding.introText.setText(R.string.set_new_password_intro)
        binding.emailLayout.visibility = View.GONE
        binding.emailLayout.error = null
        binding.passwordLayout.hint = getString(R.string.new_password)
        binding.passwordLayout.error = null
        binding.passwordInput.text?.clear()
        binding.confirmLayout.visibility = View.VISIBLE
        binding.confirmLayout.error = null
        binding.confirmInput.text?.clear()
        binding.linkGoogleButton.visibility = View.GONE
        binding.googleLinkedLabel.visibility = View.GONE
        binding.googleButton.visibility = View.GONE
        binding.resetButton.visibility = View.GONE
        binding.forgotPasswordButton.visibility = View.GONE
        binding.primaryButton.setText(R.string.save_new_password)
    }

    /**
     * The flag is cleared before configureMode so it rebuilds the base layout; the hint and email
     * field are restored afterwards because configureMode does not touch them.
     */
    private fun exitResetPasswordMode() {
        isResetPasswordMode = false
        binding.passwordInput.text?.clear()
        binding.confirmInput.text?.clear()
        binding.passwordLayout.error = null
        binding.confirmLayout.error = null
        configureMode()
        binding.passwordLayout.hint = getString(R.string.password)
        binding.emailLayout.visibility = View.VISIBLE
    }

    /**
     * Checks every field before returning so all errors show at once, e.g. a too-short password
     * that also differs from the confirmation gets two errors.
     */
    private fun saveNewPassword() {
        val password = binding.passwordInput.text?.toString().orEmpty()
        val confirm = binding.confirmInput.text?.toString().orEmpty()

        var valid = true
        if (password.length < AuthManager.MIN_PASSWORD_LENGTH) {
            binding.passwordLayout.error = getString(R.string.password_too_short)
            valid = false
        } else {
            binding.passwordLayout.error = null
        }

        if (confirm != password) {
            binding.confirmLayout.error = getString(R.string.passwords_dont_match)
            valid = false
        } else {
            binding.confirmLayout.error = null
        }

        if (!valid) return

        setAuthLoading(true)
        // post defers the work to a later main-thread message, so the loading state is applied
        // before AuthManager.changePassword runs on that same thread.
        binding.root.post {
            val saved = AuthManager.changePassword(this, password)
            setAuthLoading(false)
            if (saved) {
                ToastHelper.show(this, ToastHelper.Type.SUCCESS, R.string.password_changed)
                setResult(RESULT_OK)
                finish()
            } else {
                ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.password_change_failed)
            }
        }
    }

    /**
     * Limits the chooser to accounts of type com.google and passes true for
     * alwaysPromptForAccount, so the picker appears even when only one account exists.
     */
    private fun openGoogleChooser() {
        val intent = AccountManager.newChooseAccountIntent(
            null,
            null,
            arrayOf("com.google"),
            true,
            null,
            null,
            null,
            null
        )
        googleChooserLauncher.launch(intent)
    }

    /**
     * Same all-fields validation as saveNewPassword plus an email check; a null linkedGoogleEmail
     * saves the owner without a Google link.
     */
    private fun saveSetup() {
        val email = binding.emailInput.text?.toString().orEmpty()
        val password = binding.passwordInput.text?.toString().orEmpty()
        val confirm = binding.confirmInput.text?.toString().orEmpty()

        var valid = true
        if (!AuthManager.isEmailValid(email)) {
            binding.emailLayout.error = getString(R.string.invalid_email)
            valid = false
        } else {
            binding.emailLayout.error = null
        }
        if (password.length < AuthManager.MIN_PASSWORD_LENGTH) {
            binding.passwordLayout.error = getString(R.string.password_too_short)
            valid = false
        } else {
            binding.passwordLayout.error = null
        }
        if (confirm != password) {
            binding.confirmLayout.error = getString(R.string.passwords_dont_match)
            valid = false
        } else {
            binding.confirmLayout.error = null
        }

        if (!valid) return

        if (AuthManager.setupOwner(this, email, password, linkedGoogleEmail)) {
            ToastHelper.show(
                this,
                ToastHelper.Type.SUCCESS,
                getString(R.string.signed_in_as, AuthManager.getOwnerEmail(this).orEmpty())
            )
            setResult(RESULT_OK)
            finish()
        } else {
            ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.invalid_email)
        }
    }

    /**
     * No local validation happens here; any input, including empty fields, is passed to
     * AuthManager.signInWithPassword.
     */
    private fun signIn() {
        val email = binding.emailInput.text?.toString().orEmpty()
        val password = binding.passwordInput.text?.toString().orEmpty()

        setAuthLoading(true)
        binding.root.post {
            val ok = AuthManager.signInWithPassword(this, email, password)
            setAuthLoading(false)
            if (ok) {
                ToastHelper.show(
                    this,
                    ToastHelper.Type.SUCCESS,
                    getString(R.string.signed_in_as, AuthManager.getOwnerEmail(this).orEmpty())
                )
                setResult(RESULT_OK)
                finish()
            } else {
                // One combined message is shown, without saying which field was wrong.
                binding.passwordLayout.error = getString(R.string.wrong_email_or_password)
                ToastHelper.show(this, ToastHelper.Type.ERROR, R.string.wrong_email_or_password)
            }
        }
    }

    /**
     * Toggles every input and button, hidden ones included, so no second action can start while an
     * AuthManager call is pending.
     */
    private fun setAuthLoading(loading: Boolean) {
        binding.authLoading.visibility = if (loading) View.VISIBLE else View.GONE
        binding.primaryButton.isEnabled = !loading
        binding.googleButton.isEnabled = !loading
        binding.resetButton.isEnabled = !loading
        binding.forgotPasswordButton.isEnabled = !loading
        binding.linkGoogleButton.isEnabled = !loading
        binding.emailInput.isEnabled = !loading
        binding.passwordInput.isEnabled = !loading
        binding.confirmInput.isEnabled = !loading
    }

    /**
     * Once confirmed, AuthManager.resetOwner wipes the owner and the screen is rebuilt as
     * first-time setup, clearing the fields and undoing reset-form changes that configureMode
     * would not restore.
     */
    private fun confirmReset() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.reset_owner_sign_in)
            .setMessage(R.string.reset_owner_message)
            .setPositiveButton(R.string.reset_owner_confirm) { _, _ ->
                AuthManager.resetOwner(this)
                ToastHelper.show(this, ToastHelper.Type.SUCCESS, R.string.owner_reset_done)
                binding.emailInput.text?.clear()
                binding.passwordInput.text?.clear()
                binding.confirmInput.text?.clear()
                isSetupMode = true
                isResetPasswordMode = false
                binding.passwordLayout.hint = getString(R.string.password)
                binding.emailLayout.visibility = View.VISIBLE
                configureMode()
            }
            .setNegativeButton(R.string.admin_cancel, null)
            .show()
        styleDialogButtons(dialog, true)
    }

    /**
     * Up behaves like back: it leaves the reset form first and finishes only from the base screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (isResetPasswordMode) {
            exitResetPasswordMode()
            return true
        }
        finish()
        return true
    }

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    companion object {
        private const val KEY_RESET_PASSWORD_MODE = "reset_password_mode"
        private const val KEY_CHOOSER_PURPOSE = "google_chooser_purpose"
        private const val KEY_LINKED_GOOGLE_EMAIL = "linked_google_email"
    }
}

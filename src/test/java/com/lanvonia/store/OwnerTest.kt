/*
 * Robolectric tests of owner setup, sign-in, Google linking, password reset and sign-out, driven
 * through AuthActivity, MainActivity's drawer and AuthManager called directly. The helpers click a
 * view and then drain the main looper, so each assertion sees the work that click posted. The
 * Google account chooser is faked by taking the intent the activity started for a result and
 * feeding back an account name through receiveResult. Toasts and dialogs are read from the latest
 * shown instance. Most tests start from owner(), which leaves an owner set up but signed out.
 */
package com.lanvonia.store

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OwnerTest {
    /**
     * Resolved again on every access rather than captured once when the test instance is built.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the main looper; tap, choose, pressDialog and the drawer test call
     * it so results posted by a click are visible before asserting.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Runs the full activity lifecycle; a null intent is a plain launch, which the tests show
     * opening in sign-in mode once an owner exists and in setup mode after a reset.
     */
    private fun auth(intent: Intent? = null) =
        Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
    private fun AuthActivity.title() = supportActionBar!!.title.toString()
    private fun AuthActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun AuthActivity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()
    private fun AuthActivity.tap(id: Int) { findViewById<View>(id).performClick(); idle() }
    /**
     * A null email leaves the email field untouched, as needed in set-new-password mode where
     * emailLayout is hidden; a null confirm likewise skips the confirm field; every call submits
     * with primaryButton.
     */
    private fun AuthActivity.fill(email: String?, password: String, confirm: String? = null) {
        email?.let { findViewById<TextView>(R.id.emailInput).text = it }
        findViewById<TextView>(R.id.passwordInput).text = password
        confirm?.let { findViewById<TextView>(R.id.confirmInput).text = it }
        tap(R.id.primaryButton)
    }
    /**
     * Consumes the activity that was started for a result and answers it with the given code and
     * account name, with account type "com.google"; this throws if nothing was started for a
     * result.
     */
    private fun AuthActivity.choose(resultCode: Int, account: String) {
        val chooser = shadowOf(this).nextStartedActivityForResult.intent
        shadowOf(this).receiveResult(chooser, resultCode, Intent()
            .putExtra(AccountManager.KEY_ACCOUNT_NAME, account)
            .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"))
        idle()
    }
    /**
     * Reads the custom toast layout's toastMessage text; null if no toast was shown or it has no
     * such view.
     */
    private fun toast() =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastMessage)?.text?.toString()
    /**
     * Assumes the latest dialog is an AppCompat AlertDialog; the cast fails on any other dialog or
     * when none was shown.
     */
    private fun dialogTitle() = (ShadowDialog.getLatestDialog() as AlertDialog)
        .findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
    private fun pressDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        idle()
    }
    /**
     * Requires both that the activity is finishing and that it set RESULT_OK, so a cancel or a
     * still-open screen does not count.
     */
    private fun finishedOk(a: Activity) = a.isFinishing && shadowOf(a).resultCode == Activity.RESULT_OK
    /**
     * setupOwner also signs the owner in (accountRules checks this), so signOut is needed to start
     * from the signed-out state.
     */
    private fun owner(google: String?) {
        AuthManager.setupOwner(ctx, "owner@example.com", "secret123", google)
        AuthManager.signOut(ctx)
    }

    @Test
    fun versionTapsOpenSetupWhichSavesOwnerWithLinkedGoogle() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.drawerButton).performClick()
        // Five taps on the version item in quick succession open AuthActivity, which a new install
        // shows in setup mode.
        repeat(5) { main.findViewById<View>(R.id.navVersion).performClick() }
        val started = shadowOf(main).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, started.component!!.className)

        val a = auth(started)
        assertEquals(a.getString(R.string.set_up_owner_sign_in), a.title())
        assertTrue(a.shown(R.id.confirmLayout) && !a.shown(R.id.googleButton))
        // Each field fails its own rule at once: "owner@" is not an email, "short" is under eight
        // characters (accountRules rejects 7 and accepts 8), and the confirmation differs; nothing
        // is saved.
        a.fill("owner@", "short", "other")
        assertEquals(a.getString(R.string.invalid_email), a.error(R.id.emailLayout))
        assertEquals(a.getString(R.string.password_too_short), a.error(R.id.passwordLayout))
        assertEquals(a.getString(R.string.passwords_dont_match), a.error(R.id.confirmLayout))
        assertFalse(a.isFinishing || AuthManager.isSetup(a))

        a.tap(R.id.linkGoogleButton)
        a.choose(Activity.RESULT_OK, "Owner@Gmail.com")
        assertEquals(a.getString(R.string.google_account_linked, "Owner@Gmail.com"),
            a.findViewById<TextView>(R.id.googleLinkedLabel).text.toString())
        // Surrounding spaces and capitals in the email are trimmed and lowercased before saving.
        a.fill(" Owner@Example.com ", "secret123", "secret123")
        assertTrue(finishedOk(a))
        assertEquals(a.getString(R.string.signed_in_as, "owner@example.com"), toast())
        assertEquals("owner@gmail.com", AuthManager.getLinkedGoogleEmail(a))
        assertTrue(AuthManager.isOwnerSignedIn(a))
    }

    @Test
    fun versionTapsCountOnlyQuickTapsAndOpenTheConsoleWhenSignedIn() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val version = main.findViewById<View>(R.id.navVersion)
        repeat(4) { version.performClick() }
        // Four taps, a 2.1-second gap, then four more do not reach five, so the count restarts
        // after the gap; the ninth tap makes five quick taps and opens AuthActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        repeat(4) { version.performClick() }
        assertNull(shadowOf(main).nextStartedActivity)
        version.performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // With an owner set up and signed in, the same five taps open AdminActivity instead.
        AuthManager.setupOwner(main, "owner@example.com", "secret123", null)
        repeat(5) { version.performClick() }
        assertEquals(AdminActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun passwordSignInRefusesWrongEmailOrPassword() {
        owner(null)
        val a = auth()
        assertEquals(a.getString(R.string.owner_sign_in), a.title())
        assertFalse(a.shown(R.id.confirmLayout))
        // A wrong password and a wrong email both give the same error on the password field and
        // keep the activity open.
        for ((email, password) in listOf("owner@example.com" to "secret124", "other@example.com" to "secret123")) {
            a.fill(email, password)
            assertEquals(a.getString(R.string.wrong_email_or_password), a.error(R.id.passwordLayout))
            assertFalse(a.isFinishing || AuthManager.isOwnerSignedIn(a))
        }
        // Email matching ignores case and a trailing space.
        a.fill("OWNER@example.com ", "secret123")
        assertTrue(finishedOk(a) && AuthManager.isOwnerSignedIn(a))
        assertEquals(a.getString(R.string.signed_in_as, "owner@example.com"), toast())
    }

    @Test
    fun signInWithLinkedGoogleAccount() {
        owner("owner@gmail.com")
        val a = auth()
        a.tap(R.id.googleButton)
        a.choose(Activity.RESULT_OK, "Owner@Gmail.com")
        assertTrue(finishedOk(a) && AuthManager.isOwnerSignedIn(a))
        // The toast shows the account exactly as the chooser returned it, not lowercased.
        assertEquals(a.getString(R.string.signed_in_as, "Owner@Gmail.com"), toast())
    }

    @Test
    fun googleChooserResultsThatDoNotSignIn() {
        owner("owner@gmail.com")
        val a = auth()
        // A canceled chooser asks the user to choose an account; a blank name and an unlinked
        // account both report a failed sign-in, and none of them signs in.
        for ((code, account, message) in listOf(
            Triple(Activity.RESULT_CANCELED, "owner@gmail.com", R.string.choose_google_account),
            Triple(Activity.RESULT_OK, " ", R.string.google_sign_in_failed),
            Triple(Activity.RESULT_OK, "someone@gmail.com", R.string.google_sign_in_failed)
        )) {
            a.tap(R.id.googleButton)
            a.choose(code, account)
            assertEquals(a.getString(message), toast())
        }
        // Setting up again without a Google email clears the link, so the chooser result is
        // answered with no_google_linked.
        AuthManager.setupOwner(a, "owner@example.com", "secret123", null)
        AuthManager.signOut(a)
        a.tap(R.id.googleButton)
        a.choose(Activity.RESULT_OK, "owner@gmail.com")
        assertEquals(a.getString(R.string.no_google_linked), toast())
        assertFalse(a.isFinishing || AuthManager.isOwnerSignedIn(a))
    }

    @Test
    fun forgotPasswordThroughLinkedGoogleSetsNewPassword() {
        owner("owner@gmail.com")
        val a = auth()
        a.tap(R.id.forgotPasswordButton)
        // A differently cased linked account is accepted; the activity stays open in
        // set-new-password mode, with the email hidden and a new-password hint.
        a.choose(Activity.RESULT_OK, "Owner@gmail.com")
        assertEquals(a.getString(R.string.set_new_password), a.title())
        assertFalse(a.shown(R.id.emailLayout))
        assertEquals(a.getString(R.string.new_password), a.findViewById<TextInputLayout>(R.id.passwordLayout).hint)
        a.fill(null, "short", "other")
        assertEquals(a.getString(R.string.password_too_short), a.error(R.id.passwordLayout))
        assertEquals(a.getString(R.string.passwords_dont_match), a.error(R.id.confirmLayout))
        a.fill(null, "newsecret1", "newsecret1")
        assertTrue(finishedOk(a))
        assertEquals(a.getString(R.string.password_changed), toast())
        // Only the new password works afterwards.
        assertTrue(AuthManager.signInWithPassword(a, "owner@example.com", "newsecret1"))
        assertFalse(AuthManager.signInWithPassword(a, "owner@example.com", "secret123"))
    }

    @Test
    fun forgotPasswordRefusesOtherAccountsAndOffersResetWithoutGoogle() {
        owner("owner@gmail.com")
        val a = auth()
        a.tap(R.id.forgotPasswordButton)
        a.choose(Activity.RESULT_OK, "someone@gmail.com")
        assertEquals(a.getString(R.string.google_sign_in_failed), toast())
        a.tap(R.id.forgotPasswordButton)
        a.choose(Activity.RESULT_OK, "owner@gmail.com")
        // Back from set-new-password returns to sign-in mode instead of finishing the activity.
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(a.getString(R.string.owner_sign_in), a.title())
        assertTrue(a.shown(R.id.emailLayout) && !a.shown(R.id.confirmLayout) && !a.isFinishing)

        // With no linked Google account, forgot-password opens a dialog instead of the chooser,
        // and its positive button leads to the reset confirmation.
        owner(null)
        a.tap(R.id.forgotPasswordButton)
        assertEquals(a.getString(R.string.forgot_password_no_google_title), dialogTitle())
        pressDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(a.getString(R.string.reset_owner_sign_in), dialogTitle())
    }

    @Test
    fun resetOwnerAccountAndSignOutFromDrawer() {
        owner("owner@gmail.com")
        val a = auth()
        // Confirming the reset clears the owner and the Google link, and the same activity
        // switches to setup mode.
        a.tap(R.id.resetButton)
        assertEquals(a.getString(R.string.reset_owner_sign_in), dialogTitle())
        pressDialog(AlertDialog.BUTTON_POSITIVE)
        assertFalse(AuthManager.isSetup(a))
        assertNull(AuthManager.getLinkedGoogleEmail(a))
        assertEquals(a.getString(R.string.owner_reset_done), toast())
        assertEquals(a.getString(R.string.set_up_owner_sign_in), a.title())
        assertTrue(a.shown(R.id.confirmLayout) && a.shown(R.id.linkGoogleButton))

        // setupOwner signs in, so the drawer's sign-out item is visible; signing out keeps the
        // owner set up but hides the item.
        AuthManager.setupOwner(ctx, "owner@example.com", "secret123", null)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = main.findViewById<NavigationView>(R.id.navView).menu
        assertTrue(menu.findItem(R.id.owner_sign_out).isVisible)
        // Runs the item's selection handling as a drawer tap would.
        menu.performIdentifierAction(R.id.owner_sign_out, 0)
        idle()
        assertFalse(AuthManager.isOwnerSignedIn(main))
        assertTrue(AuthManager.isSetup(main))
        assertEquals(main.getString(R.string.signed_out), toast())
        assertFalse(menu.findItem(R.id.owner_sign_out).isVisible)
    }

    @Test
    fun accountRules() {
        // With no owner set up, password sign-in and changePassword both fail.
        assertFalse(AuthManager.signInWithPassword(ctx, "owner@example.com", "secret123"))
        assertFalse(AuthManager.changePassword(ctx, "secret123"))
        assertFalse(AuthManager.setupOwner(ctx, "not-an-email", "secret123", null))
        assertFalse(AuthManager.setupOwner(ctx, "owner@example.com", "1234567", null))
        assertFalse(AuthManager.isSetup(ctx) || AuthManager.isOwnerSignedIn(ctx))

        // setupOwner with the same password twice stores a different hash_b64 value, so the stored
        // value does not depend on the password alone.
        val hash = { ctx.getSharedPreferences("owner_auth", 0).getString("hash_b64", null) }
        // A blank Google email is stored as no link, so Google sign-in fails afterwards.
        assertTrue(AuthManager.setupOwner(ctx, " Owner@Example.COM ", "12345678", " "))
        val first = hash()
        assertTrue(AuthManager.setupOwner(ctx, " Owner@Example.COM ", "12345678", " "))
        assertNotEquals(first, hash())
        assertEquals("owner@example.com", AuthManager.getOwnerEmail(ctx))
        assertNull(AuthManager.getLinkedGoogleEmail(ctx))
        assertFalse(AuthManager.signInWithGoogle(ctx, "owner@example.com"))
        assertTrue(AuthManager.isOwnerSignedIn(ctx))

        AuthManager.signOut(ctx)
        assertTrue(AuthManager.isSetup(ctx) && !AuthManager.isOwnerSignedIn(ctx))
        // changePassword works while signed out, still rejects seven characters, and signs the
        // owner in on success.
        assertFalse(AuthManager.changePassword(ctx, "1234567"))
        assertTrue(AuthManager.changePassword(ctx, "87654321"))
        assertTrue(AuthManager.isOwnerSignedIn(ctx))
        assertFalse(AuthManager.signInWithPassword(ctx, "owner@example.com", "12345678"))
        assertTrue(AuthManager.signInWithPassword(ctx, "OWNER@example.com", "87654321"))
        assertEquals("owner@example.com", AuthManager.getOwnerEmail(ctx))

        // The linked email is trimmed and lowercased, and Google sign-in compares it ignoring case
        // and spaces.
        AuthManager.setupOwner(ctx, "owner@example.com", "12345678", " Me@Gmail.com")
        AuthManager.signOut(ctx)
        assertFalse(AuthManager.signInWithGoogle(ctx, "other@gmail.com"))
        assertTrue(AuthManager.signInWithGoogle(ctx, "me@GMAIL.com "))
        assertTrue(AuthManager.isOwnerSignedIn(ctx))
        // Changing the password keeps the Google link.
        AuthManager.changePassword(ctx, "abcdefgh")
        assertEquals("me@gmail.com", AuthManager.getLinkedGoogleEmail(ctx))

        // resetOwner clears the setup, the sign-in and the stored email.
        AuthManager.resetOwner(ctx)
        assertFalse(AuthManager.isSetup(ctx) || AuthManager.isOwnerSignedIn(ctx))
        assertNull(AuthManager.getOwnerEmail(ctx))
    }
}

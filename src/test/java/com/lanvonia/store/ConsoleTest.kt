/*
 * Drives the owner console, AdminActivity, under Robolectric against Stand.server. setUp resets
 * the server and creates an owner account, console() saves a token when given one and builds the
 * activity, and the tests then act through rows, toolbar menu items, dialogs and toasts. The
 * helpers idle the main looper after clicks and menu actions so posted work runs, and loads and
 * publishes are awaited with waitUntil. The tests cover the owner gate, the token dialog, load
 * errors and read-only mode, editing, publishing with conflict detection, discarding, and the
 * mapping of GitHub status codes to text.
 */
package com.lanvonia.store

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConsoleTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val seedDate = "2025-02-01"
    /**
     * Expected first status line: the signed-in text with the saved token shown only in this
     * masked form.
     */
    private val tokenLine get() = ctx.getString(R.string.admin_signed_in_as, "•••• oken")

    /**
     * Each test starts from the seed catalogue with an owner set up, since consoleIsOwnerOnly
     * shows the console closes without a signed-in owner.
     */
    @Before fun setUp() {
        Stand.server.reset()
        AuthManager.setupOwner(ctx, "owner@example.com", "owner-pass-1", null)
    }

    /**
     * Resets again so published or broken catalogue text does not reach other test classes.
     */
    @After fun tearDown() = Stand.server.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A null token skips saving, so the activity has to ask for one in its token dialog.
     */
    private fun console(token: String? = Stand.TOKEN): AdminActivity {
        token?.let { GitHubCatalog.saveToken(ctx, it) }
        return Robolectric.buildActivity(AdminActivity::class.java).setup().get()
    }

    /**
     * A console counts as loaded once its status line ends with the four-app line and the seed
     * date.
     */
    private fun loaded() = console().also { a -> waitUntil { status(a).endsWith(str(R.string.admin_status_apps, 4, seedDate)) } }

    private fun str(id: Int, vararg args: Any) = ctx.getString(id, *args)
    private fun status(a: Activity) = a.text(R.id.statusLine)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * id 0 clicks the view itself; the looper is idled so click handlers and dialogs settle before
     * asserting.
     */
    private fun View.click(id: Int = 0) {
        (if (id == 0) this else findViewById(id)).performClick()
        idle()
    }

    private fun row(a: Activity, name: String) = rows(a).single { it.text(R.id.appName) == name }
    private fun names(a: Activity) = rows(a).map { it.text(R.id.appName) }
    private fun item(a: Activity, id: Int) = a.findViewById<MaterialToolbar>(R.id.toolbar).menu.findItem(id)
    /**
     * performIdentifierAction runs the item's handler as if it were chosen from the toolbar menu.
     */
    private fun select(a: Activity, id: Int) {
        a.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        idle()
    }

    /**
     * Only the newest dialog is returned, so a reference kept from earlier still points at the
     * older one.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun AlertDialog.press(which: Int) = getButton(which).click()
    /**
     * Depth-first walk returning the view and all its descendants, parents before children.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
    private inline fun <reified T : View> views(v: View) = all(v).filterIsInstance<T>()
    private fun texts(d: AlertDialog) = views<TextView>(d.window!!.decorView).map { it.text.toString() }
    /**
     * Reads the toastMessage view of the latest toast's custom layout; view!! throws if that toast
     * has no custom view.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.text(R.id.toastMessage)

    private fun deleteUnitShift(a: Activity) {
        row(a, "Unit Shift").click(R.id.deleteButton)
        dialog().press(AlertDialog.BUTTON_POSITIVE)
    }

    @Test fun consoleIsOwnerOnly() {
        AuthManager.signOut(ctx)
        val a = console()
        assertTrue(a.isFinishing)
        assertEquals(str(R.string.owner_sign_in_required), toast())
    }

    @Test fun tokenAskedSavedMaskedAndCleared() {
        val cancelled = console(null)
        // Cancelling the token prompt closes the console.
        dialog().press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(cancelled.isFinishing)

        val a = console(null)
        val d = dialog()
        assertTrue(texts(d).contains(str(R.string.admin_token_title)))
        // Saving with an empty field sets an error on the input layout and keeps the dialog open
        // instead of dismissing it.
        d.press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(str(R.string.admin_token_required), views<TextInputLayout>(d.window!!.decorView).single().error)
        assertTrue(d.isShowing)
        // Surrounding spaces are trimmed: the stored token equals Stand.TOKEN exactly and loading
        // proceeds.
        views<EditText>(d.window!!.decorView).single().setText("  ${Stand.TOKEN} ")
        d.press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(d.isShowing)
        assertEquals(str(R.string.admin_token_saved), toast())
        assertEquals(Stand.TOKEN, GitHubCatalog.getToken(ctx))
        waitUntil { rows(a).size == 4 }
        assertEquals(tokenLine + "\n" + str(R.string.admin_status_apps, 4, seedDate), status(a))

        // Clearing the token forgets it, confirms with a toast and closes the console.
        select(a, R.id.action_clear_token)
        assertNull(GitHubCatalog.getToken(ctx))
        assertEquals(str(R.string.admin_token_cleared), toast())
        assertTrue(a.isFinishing)
    }

    @Test fun loadFailureShowsErrorAndRetryLoads() {
        // Text that is not a catalogue makes the load fail, and the error view shows the load
        // error, a newline, then the detail.
        storeCatalogueText("not a catalogue")
        val a = console()
        val error = a.findViewById<View>(R.id.errorView)
        waitUntil { error.visibility == View.VISIBLE }
        assertTrue(a.text(R.id.errorText).startsWith(str(R.string.admin_load_error) + "\n"))
        // Restores the catalogue so that Retry succeeds, loads four apps and hides the error view
        // again.
        Stand.server.reset()
        a.findViewById<View>(R.id.retryButton).click()
        waitUntil { rows(a).size == 4 }
        assertEquals(View.GONE, error.visibility)
        assertEquals(tokenLine + "\n" + str(R.string.admin_status_apps, 4, seedDate), status(a))
    }

    @Test fun rejectedTokenShowsItsTextAndUseCurrentIsReadOnly() {
        val a = console("bad-token")
        val error = a.findViewById<View>(R.id.errorView)
        waitUntil { error.visibility == View.VISIBLE }
        // A rejected token shows the 401 text under the load error.
        assertEquals(str(R.string.admin_load_error) + "\n" + str(R.string.github_error_401),
            a.text(R.id.errorText))
        // Use current loads the catalogue without write access: delete buttons are gone and adding
        // and publishing are disabled.
        a.findViewById<View>(R.id.useCurrentButton).click()
        waitUntil { rows(a).size == 4 }
        assertEquals(tokenLine + "\n" + str(R.string.admin_status_readonly), status(a))
        assertTrue(rows(a).all { it.findViewById<View>(R.id.deleteButton).visibility == View.GONE })
        assertFalse(a.findViewById<View>(R.id.addButton).isEnabled)
        assertFalse(item(a, R.id.action_publish).isEnabled)
    }

    @Test fun deleteAppAfterConfirmation() {
        val a = loaded()
        row(a, "Unit Shift").click(R.id.deleteButton)
        assertTrue(texts(dialog()).contains(str(R.string.admin_delete_title, "Unit Shift")))
        // Cancelling the confirmation leaves all four rows.
        dialog().press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(4, rows(a).size)
        deleteUnitShift(a)
        assertEquals(listOf("Pocket Notes", "Tide Timer", "Word Garden"), names(a))
        // Deleting changes nothing on the server yet: the status reports unpublished changes for
        // three apps with the seed date, and publishing becomes possible.
        assertEquals(tokenLine + "\n" + str(R.string.admin_status_dirty, 3, seedDate), status(a))
        assertTrue(item(a, R.id.action_publish).isEnabled)
    }

    @Test fun onlyOneAppIsFeatured() {
        val a = loaded()
        row(a, "Tide Timer").click(R.id.editButton)
        val started = shadowOf(a).nextStartedActivity
        // The edit screen is built from the intent the console started, and its result intent is
        // handed back through receiveResult as the platform would.
        val e = Robolectric.buildActivity(AdminEditActivity::class.java, started).setup().get()
        e.findViewById<EditText>(R.id.editVersionCode).setText("8")
        e.findViewById<CheckBox>(R.id.featuredCheck).isChecked = true
        e.findViewById<View>(R.id.saveButton).click()
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(e).resultIntent)
        // After saving, exactly one row, Tide Timer, has meta ending in Featured, whatever was
        // featured before.
        assertEquals(listOf("Tide Timer"), rows(a).filter { it.text(R.id.appMeta).endsWith("Featured") }.map { it.text(R.id.appName) })
    }

    @Test fun publishCommitsGuardedByShaAndStoreShowsIt() {
        val a = loaded()
        val before = Stand.server.catalogText()
        deleteUnitShift(a)
        select(a, R.id.action_publish)
        assertEquals(str(R.string.admin_publishing), toast())
        // The publish item is disabled while the publish is in flight.
        assertFalse(item(a, R.id.action_publish).isEnabled)
        // Formatted like the catalogue's updated field, with Locale.US so the digits do not depend
        // on the device locale.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        waitUntil { status(a).endsWith(str(R.string.admin_status_apps, 3, today)) }
        val stored = CatalogLoader.parse(Stand.server.catalogText())
        assertTrue(Stand.server.catalogText() != before)
        assertEquals(listOf("pocket-notes", "tide-timer", "word-garden"), stored.apps.map { it.id })
        assertEquals(today, stored.updated)
        val (head, tail) = str(R.string.admin_published, "#").split("#")
        // The published toast fills its placeholder with a seven-character value, checked by
        // length rather than by content.
        assertTrue(toast().let { it.startsWith(head) && it.endsWith(tail) && it.length == head.length + 7 + tail.length })

        // A fresh store screen must load the published catalogue and report it as online with
        // today's date and three apps; it is destroyed afterwards.
        val store = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = store.get()
        waitUntil { main.text(R.id.sourceNote) == str(R.string.online_catalogue, today) }
        assertEquals(str(R.string.all_apps_count, 3), main.text(R.id.sectionTitle))
        store.pause().stop().destroy()
    }

    @Test fun conflictOffersReload() {
        val a = loaded()
        var theirs: String? = null
        // Publishes two apps outside the console, using the sha from this separate load, so the
        // console's own copy is now out of date.
        GitHubCatalog.load(ctx, Stand.TOKEN) { r ->
            val remote = r.getOrThrow()
            GitHubCatalog.publish(ctx, Stand.TOKEN, remote.catalog.copy(apps = remote.catalog.apps.take(2)), remote.sha) {
                it.getOrThrow()
                theirs = Stand.server.catalogText()
            }
        }
        waitUntil { theirs != null }
        deleteUnitShift(a)
        // Kept to tell, by identity, when publishing opens a new dialog.
        val delete = dialog()
        select(a, R.id.action_publish)
        waitUntil { dialog() !== delete }
        val d = dialog()
        // The console's publish is refused with 409 and offers to reload first, while the server
        // still holds the other publish.
        assertTrue(texts(d).containsAll(listOf(str(R.string.admin_reload_first), str(R.string.github_error_409))))
        assertEquals(theirs, Stand.server.catalogText())
        d.press(AlertDialog.BUTTON_POSITIVE)
        // Reloading shows the other publish's two apps; the status keeps the seed date because the
        // direct publish above kept the loaded updated field.
        waitUntil { status(a).endsWith(str(R.string.admin_status_apps, 2, seedDate)) }
        assertEquals(listOf("Pocket Notes", "Tide Timer"), names(a))
    }

    @Test fun unpublishedChangesAreGuardedAndDiscarded() {
        val a = loaded()
        val seed = Stand.server.catalogText()
        deleteUnitShift(a)
        // Back with unpublished changes asks whether to discard instead of finishing.
        a.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(texts(dialog()).contains(str(R.string.admin_discard_title)))
        assertFalse(a.isFinishing)
        dialog().press(AlertDialog.BUTTON_NEGATIVE)
        // Discarding after confirmation reloads from the server, which was never changed: four
        // apps, the seed date and publish disabled again.
        select(a, R.id.action_discard)
        dialog().press(AlertDialog.BUTTON_POSITIVE)
        waitUntil { status(a).endsWith(str(R.string.admin_status_apps, 4, seedDate)) }
        assertEquals(4, rows(a).size)
        assertFalse(item(a, R.id.action_publish).isEnabled)
        assertEquals(seed, Stand.server.catalogText())
    }

    @Test fun githubErrorTexts() {
        // githubError is private, so it is reached by reflection through its Context, connection
        // and status code parameters.
        val map = GitHubCatalog::class.java.getDeclaredMethod("githubError", android.content.Context::class.java,
            HttpURLConnection::class.java, Int::class.javaPrimitiveType).apply { isAccessible = true }
        // The anonymous connection only serves body as its error stream; connect and disconnect do
        // nothing, so no network is used.
        fun text(code: Int, body: String?) = map.invoke(GitHubCatalog, ctx, object : HttpURLConnection(URL("https://api.github.com/")) {
            override fun getErrorStream() = body?.byteInputStream()
            override fun connect() {}
            override fun disconnect() {}
            override fun usingProxy() = false
        }, code)
        // 401, 403, 404 and 409 map to fixed texts whatever the body says.
        assertEquals(str(R.string.github_error_401), text(401, """{"message":"Bad credentials"}"""))
        assertEquals(str(R.string.github_error_403), text(403, null))
        assertEquals(str(R.string.github_error_404), text(404, null))
        assertEquals(str(R.string.github_error_409), text(409, null))
        // 422 quotes the JSON message, or a fixed hint when the body is not JSON.
        assertEquals(str(R.string.github_error_422, "Invalid request."), text(422, """{"message":"Invalid request."}"""))
        assertEquals(str(R.string.github_error_422, "Check the catalogue content."), text(422, "<html>"))
        // Other codes show the code and the JSON message, or a connection hint when there is no
        // body.
        assertEquals(str(R.string.github_error_generic, "500", "Server down"), text(500, """{"message":"Server down"}"""))
        assertEquals(str(R.string.github_error_generic, "502", "Check the connection and try again."), text(502, null))
    }
}

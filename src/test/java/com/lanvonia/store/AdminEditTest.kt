/*
 * Exercises the admin console and its app editor end to end under Robolectric. Before each test
 * Stand.server is reset, an owner is set up through AuthManager and a token is saved;
 * consoleController then waits until the status line reports four apps. Editors are built from the
 * very intent the console started. A saved editor's result is parsed back from its app_json extra
 * and, in some tests, delivered to the console with receiveResult, so a test can check both the
 * saved app and the console's rows. Clicks idle the main looper, so work a click posts has run
 * before the assertions.
 */
package com.lanvonia.store

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.CompletionInfo
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class AdminEditTest {
    /**
     * A getter, so each use reads the application of the test currently running.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        Stand.server.reset()
        AuthManager.setupOwner(ctx, "owner@example.com", "owner-pass-1", null)
        GitHubCatalog.saveToken(ctx, Stand.TOKEN)
    }

    /**
     * Resetting again afterwards leaves no server state behind for the next test.
     */
    @After fun tearDown() = Stand.server.reset()

    /**
     * idle runs tasks already due on the main looper without moving the clock; pick uses idleFor
     * where time must pass.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun str(id: Int, vararg args: Any) = ctx.getString(id, *args)

    /**
     * setup runs the activity through resume; the wait then holds the test until the loaded
     * catalogue's status text appears, so every test starts after the load. endsWith allows other
     * text ahead of it on the status line.
     */
    private fun consoleController() = Robolectric.buildActivity(AdminActivity::class.java).setup()
        .also { c -> waitUntil { c.get().findViewById<TextView>(R.id.statusLine).text.endsWith(str(R.string.admin_status_apps, 4, "2025-02-01")) } }
    private fun console() = consoleController().get()

    /**
     * single throws when no row or more than one row shows the name, so a missing or duplicated
     * app fails the test here.
     */
    private fun row(a: Activity, name: String) = rows(a).single { it.text(R.id.appName) == name }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The NO_ID default clicks the receiver itself; any other id clicks that child.
     */
    private fun View.click(id: Int = View.NO_ID) {
        (if (id == View.NO_ID) this else findViewById(id)).performClick()
        idle()
    }

    /** Opens the editor the console starts for [button] (add, or a row's edit). */
    private fun editor(a: Activity, button: View): Pair<Intent, AdminEditActivity> {
        button.click()
        // nextStartedActivity takes the recorded intent off the queue; it is returned as well, so
        // the test can later deliver the editor's result against that request.
        val started = shadowOf(a).nextStartedActivity
        return started to Robolectric.buildActivity(AdminEditActivity::class.java, started).setup().get()
    }

    private fun Activity.set(vararg fields: Pair<Int, String>) = fields.forEach { (id, v) -> findViewById<EditText>(id).setText(v) }
    private fun Activity.field(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Entries keep the order of ids, and null means the layout shows no error, so the lists
     * compare position by position.
     */
    private fun Activity.errors(vararg ids: Int) = ids.map { findViewById<TextInputLayout>(it).error?.toString() }
    private fun Activity.save() = findViewById<View>(R.id.saveButton).click()
    /**
     * Going through the dispatcher lets the editor's own back callback run, as a real back press
     * would.
     */
    private fun Activity.back() {
        (this as AdminEditActivity).onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /**
     * Wraps the single app object in an apps array so the catalogue parser can be reused; single
     * fails unless exactly one app comes back.
     */
    private fun resultApp(e: Activity) =
        CatalogLoader.parse("""{"apps":[${shadowOf(e).resultIntent.getStringExtra("app_json")}]}""").apps.single()

    private fun pick(e: Activity, id: Int, position: Int) {
        val f = e.findViewById<AutoCompleteTextView>(id)
        // The drop-down is shown and the clock moved 100 ms so the list is populated before
        // onCommitCompletion selects the entry at position, as a tap on it would.
        f.showDropDown()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        f.onCommitCompletion(CompletionInfo(0, position, null))
        idle()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun AlertDialog.press(which: Int) = getButton(which).click()
    /**
     * Pre-order walk: the view itself first, then each child's subtree in child order, so
     * EditTexts come out in layout order.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
    /**
     * Walking from the decor view picks up the title, the message and any custom content.
     */
    private fun texts(d: AlertDialog) = all(d.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }
    private fun toast() = ShadowToast.getLatestToast().view!!.text(R.id.toastMessage)

    @Test fun addAppWithPairedCategoryAndIconPreview() {
        val a = console()
        val (started, e) = editor(a, a.findViewById(R.id.addButton))
        assertEquals(str(R.string.admin_new_app), e.supportActionBar!!.title)
        assertTrue(e.findViewById<View>(R.id.editId).isEnabled)
        assertEquals(View.GONE, e.findViewById<View>(R.id.idLockedNote).visibility)

        // The name has a leading space, and the screenshot list has a blank line and padded
        // entries, so trimming on save is tested.
        e.set(R.id.editId to "zara-maps", R.id.editName to " zara Maps", R.id.editPackageName to "com.example.zara",
            R.id.editVersionName to "1.0", R.id.editVersionCode to "3", R.id.editSizeBytes to "5000",
            R.id.editIconColor to "#112233", R.id.editIconColor2 to "#44556677",
            R.id.editApkUrl to "https://store.example/files/zara.apk",
            R.id.editScreenshots to "https://store.example/1.png\n\n https://store.example/2.png ",
            R.id.editWhatsNew to "First release")
        val letter = e.findViewById<TextView>(R.id.iconPreviewLetter)
        // The preview letter is the first letter of the trimmed name, upper-cased: " zara Maps"
        // shows "Z".
        assertEquals("Z", letter.text)
        // The second colour has eight hex digits, so its leading pair is read as alpha.
        assertArrayEquals(intArrayOf(Color.parseColor("#112233"), Color.parseColor("#44556677")),
            (letter.background as GradientDrawable).colors)
        val iconUrl = e.findViewById<View>(R.id.editIconUrl)
        // Focusing the icon URL and then moving focus to the name makes the preview load; the wait
        // ends once the image replaces the letter.
        iconUrl.requestFocus()
        e.set(R.id.editIconUrl to "https://store.example/files/pocket-notes-icon.png")
        e.findViewById<View>(R.id.editName).requestFocus()
        waitUntil { e.findViewById<View>(R.id.iconPreviewImage).visibility == View.VISIBLE }
        assertEquals(View.GONE, letter.visibility)

        // Picking the Urdu category at position 2 fills the English field with its partner. The
        // later English pick at position 3 overwrites both, so the saved pair is Finance and its
        // Urdu name.
        pick(e, R.id.editCategoryUr, 2)
        assertEquals("Education", e.field(R.id.editCategory))
        pick(e, R.id.editCategory, 3)
        assertEquals("مالیات", e.field(R.id.editCategoryUr))

        e.save()
        assertTrue(e.isFinishing)
        val app = resultApp(e)
        // The row later shows "zara Maps", so the name's leading space is gone after save, while
        // the letter stays "Z".
        assertEquals(listOf("zara-maps", "Z", "Finance", "مالیات", "https://store.example/files/pocket-notes-icon.png"),
            listOf(app.id, app.iconLetter, app.category, app.categoryUr, app.iconUrl))
        // Blank lines are dropped and each entry is trimmed.
        assertEquals(listOf("https://store.example/1.png", "https://store.example/2.png"), app.screenshots)
        // minSdk was never typed, yet the saved app has 26.
        assertEquals(listOf(3L, 5000L, 26), listOf(app.versionCode, app.sizeBytes, app.minSdk.toLong()))
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, shadowOf(e).resultIntent)
        assertEquals("com.example.zara", row(a, "zara Maps").text(R.id.appPackage))
        // Four loaded apps plus the new one.
        assertEquals(5, rows(a).size)
    }

    @Test fun editFormValidatesEveryField() {
        val a = console()
        val e = editor(a, a.findViewById(R.id.addButton)).second
        val layouts = intArrayOf(R.id.idLayout, R.id.nameLayout, R.id.packageLayout, R.id.versionNameLayout,
            R.id.versionCodeLayout, R.id.sizeLayout, R.id.minSdkLayout, R.id.iconColorLayout, R.id.iconColor2Layout,
            R.id.iconUrlLayout, R.id.apkUrlLayout, R.id.apkUrlArm64Layout, R.id.apkUrlArmv7Layout, R.id.screenshotsLayout)
        val req = str(R.string.error_required)
        val url = str(R.string.error_url)
        val num = str(R.string.error_number)
        val color = str(R.string.error_color)
        val code = str(R.string.error_version_code)

        // Each value breaks one rule: an id already in the catalogue, "Example" as a package,
        // version code 0, a fractional size, a non-numeric SDK, a five-digit colour, a colour
        // without "#", an ftp URL, URLs with no scheme and a file: screenshot. The name and
        // version name stay empty.
        e.set(R.id.editId to "pocket-notes", R.id.editPackageName to "Example", R.id.editVersionCode to "0",
            R.id.editSizeBytes to "1.5", R.id.editMinSdk to "x", R.id.editIconColor to "#12345",
            R.id.editIconColor2 to "0E9594", R.id.editIconUrl to "ftp://store.example/i.png",
            R.id.editApkUrl to "store.example/a.apk", R.id.editApkUrlArm64 to "a", R.id.editApkUrlArmv7 to "b",
            R.id.editScreenshots to "https://store.example/1.png\nfile:///2.png")
        e.save()
        assertFalse(e.isFinishing)
        assertEquals(str(R.string.admin_fix_errors), toast())
        assertEquals(listOf(str(R.string.error_duplicate_id), req, str(R.string.error_package), req, code, num, num,
            color, color, url, url, url, url, url), e.errors(*layouts))

        // Empty optional fields pass, an empty main APK URL passes while the armv7 URL is set, and
        // http is accepted; only the emptied required fields and "abc" still fail.
        e.set(R.id.editId to "", R.id.editName to "Zara", R.id.editPackageName to "", R.id.editVersionName to "1.0",
            R.id.editVersionCode to "abc", R.id.editSizeBytes to "", R.id.editMinSdk to "", R.id.editIconColor to "",
            R.id.editIconColor2 to "", R.id.editIconUrl to "", R.id.editApkUrl to "", R.id.editApkUrlArm64 to "",
            R.id.editApkUrlArmv7 to "http://store.example/b.apk", R.id.editScreenshots to "")
        e.save()
        assertEquals(listOf(req, null, req, null, code) + List(9) { null }, e.errors(*layouts))

        // A new id passes, the package of an existing app is rejected as a duplicate, and -2 fails
        // just as 0 did.
        e.set(R.id.editId to "zara", R.id.editPackageName to "com.example.pocketnotes", R.id.editVersionCode to "-2")
        e.save()
        assertEquals(listOf(null, null, str(R.string.error_duplicate_package), null, code) + List(9) { null }, e.errors(*layouts))

        e.set(R.id.editPackageName to "com.example.zara", R.id.editVersionCode to "1")
        e.save()
        assertTrue(e.isFinishing)
        val app = resultApp(e)
        // Both colours were left empty and come back as these fixed defaults; the empty size saves
        // as 0 and the empty minimum SDK as 26.
        assertEquals(listOf("#0E9594", "#0B2545"), listOf(app.iconColor, app.iconColor2))
        assertEquals(listOf(0L, 26L), listOf(app.sizeBytes, app.minSdk.toLong()))
    }

    @Test fun editLocksIdAndWarnsWhenVersionCodeDoesNotRise() {
        val c = consoleController()
        // The confirmed delete changes the console's list without publishing it; the row checks at
        // the end show it survives recreation.
        row(c.get(), "Unit Shift").click(R.id.deleteButton)
        dialog().press(AlertDialog.BUTTON_POSITIVE)
        val a = c.get()
        val (started, e) = editor(a, row(a, "Pocket Notes").findViewById(R.id.editButton))
        assertEquals(str(R.string.admin_edit_app), e.supportActionBar!!.title)
        assertFalse(e.findViewById<View>(R.id.editId).isEnabled)
        assertEquals(View.VISIBLE, e.findViewById<View>(R.id.idLockedNote).visibility)
        // The editor is prefilled from the row's app, Urdu category included.
        assertEquals(listOf("pocket-notes", "Pocket Notes", "12", "پیداواری"),
            listOf(e.field(R.id.editId), e.field(R.id.editName), e.field(R.id.editVersionCode), e.field(R.id.editCategoryUr)))

        e.set(R.id.editName to "Pocket Notes Pro", R.id.editVersionName to "1.5.0")
        // The version code is still 12, equal to the current one, so saving asks first, with both
        // codes in the message.
        e.save()
        val warning = dialog()
        assertTrue(texts(warning).contains(str(R.string.admin_version_warning, 12L, 12L)))
        // The negative button keeps the editor open and unsaved.
        warning.press(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(e.isFinishing)
        e.set(R.id.editVersionCode to "13")
        e.save()
        assertTrue(e.isFinishing)
        // A code of 13 saves at once: no newer dialog appeared, so the latest is still the old
        // warning.
        assertTrue(dialog() === warning)
        val app = resultApp(e)
        assertEquals(listOf("pocket-notes", 13L), listOf(app.id, app.versionCode))
        // The console is recreated (a rotation) while the editor is open; its unpublished delete stays.
        val recreated = c.recreate().get()
        shadowOf(recreated).receiveResult(started, Activity.RESULT_OK, shadowOf(e).resultIntent)
        // The row's meta text starts with the new version name.
        assertTrue(row(recreated, "Pocket Notes Pro").text(R.id.appMeta).startsWith("v1.5.0"))
        assertEquals(listOf("Pocket Notes Pro", "Tide Timer", "Word Garden"), rows(recreated).map { it.text(R.id.appName) })
        // The status shows three apps and the unpublished-changes text.
        assertTrue(recreated.findViewById<TextView>(R.id.statusLine).text.endsWith(str(R.string.admin_status_dirty, 3, "2025-02-01")))
    }

    @Test fun unsavedChangesGuard() {
        val a = console()
        val started = editor(a, row(a, "Pocket Notes").findViewById(R.id.editButton)).first
        val untouched = Robolectric.buildActivity(AdminEditActivity::class.java, started).setup().get()
        // Trailing spaces in the name, and an extra blank line and trailing whitespace in the
        // notes, leave the form equal to the loaded app, so back closes without asking.
        untouched.set(R.id.editName to "Pocket Notes  ", R.id.editWhatsNew to "Reorder lists by dragging\n\nFaster search \nDark theme fixes\n")
        untouched.back()
        assertTrue(untouched.isFinishing)

        val e = Robolectric.buildActivity(AdminEditActivity::class.java, started).setup().get()
        // Unchecking featured does count as a change, so back raises the discard dialog instead.
        e.findViewById<CheckBox>(R.id.featuredCheck).isChecked = false
        e.back()
        assertFalse(e.isFinishing)
        assertTrue(texts(dialog()).contains(str(R.string.admin_discard_title)))
        dialog().press(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(e.isFinishing)
        e.back()
        // Confirming discards: the editor finishes with RESULT_CANCELED and sends no app.
        dialog().press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(e.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).resultCode)
    }

    private fun quickUpdate(a: Activity, name: String): Pair<AlertDialog, List<EditText>> {
        row(a, name).click(R.id.updateButton)
        val d = dialog()
        assertTrue(texts(d).contains(str(R.string.admin_manual_update_title, name)))
        // The dialog's EditTexts in layout order. Tests address them by index: 0 is the version
        // name, 1 the version code, 2 to 4 the main, arm64 and armv7 APK URLs, 5 the size, and 6
        // and 7 the English and Urdu notes.
        return d to all(d.window!!.decorView).filterIsInstance<EditText>()
    }

    @Test fun quickUpdateChangesVersionUrlsSizeAndNotes() {
        val a = console()
        val (d, f) = quickUpdate(a, "Tide Timer")
        assertEquals(listOf("2.0.1", "7", "", "https://store.example/files/tide-timer-arm64.apk",
            "https://store.example/files/tide-timer-armv7.apk"), f.take(5).map { it.text.toString() })
        assertEquals("Separate builds for 64-bit and 32-bit phones", f[6].text.toString())
        f[0].setText("2.1.0")
        f[1].setText("8")
        f[2].setText("https://store.example/files/tide-timer.apk")
        f[3].setText("")
        // Size is entered in units of 1024 × 1024 bytes: 2.5 shows as 2621440 in the editor.
        f[5].setText("2.5")
        // Saved as "Quieter signal\nFewer wake-ups": the blank line is dropped and each line is
        // trimmed.
        f[6].setText("Quieter signal\n\n  Fewer wake-ups ")
        f[7].setText("ہلکا اشارہ")
        d.press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(d.isShowing)
        assertEquals(str(R.string.admin_manual_update_ready), toast())
        // The update stays local, as the dirty status shows, with four apps still listed.
        assertTrue(a.findViewById<TextView>(R.id.statusLine).text.endsWith(str(R.string.admin_status_dirty, 4, "2025-02-01")))

        val (_, e) = editor(a, row(a, "Tide Timer").findViewById(R.id.editButton))
        assertEquals(listOf("2.1.0", "8", "2621440", "https://store.example/files/tide-timer.apk", "",
            "https://store.example/files/tide-timer-armv7.apk", "Quieter signal\nFewer wake-ups", "ہلکا اشارہ"),
            listOf(R.id.editVersionName, R.id.editVersionCode, R.id.editSizeBytes, R.id.editApkUrl, R.id.editApkUrlArm64,
                R.id.editApkUrlArmv7, R.id.editWhatsNew, R.id.editWhatsNewUr).map { e.field(it) })
    }

    @Test fun quickUpdateValidation() {
        val a = console()
        val (d, f) = quickUpdate(a, "Tide Timer")
        val layouts = all(d.window!!.decorView).filterIsInstance<TextInputLayout>()
        fun errors() = layouts.take(6).map { it.error?.toString() }
        // A blank version name counts as empty. With all three APK URLs empty, the required-APK
        // error lands on the first one. A negative size fails as a number.
        f[0].setText(" ")
        f[1].setText("0")
        f[3].setText("")
        f[4].setText("")
        f[5].setText("-1")
        d.press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(d.isShowing)
        assertEquals(str(R.string.admin_fix_errors), toast())
        val code = str(R.string.error_version_code)
        assertEquals(listOf(str(R.string.error_required), code, str(R.string.admin_error_apk_required), null, null,
            str(R.string.error_number)), errors())

        f[0].setText("2.0.2")
        // Once the arm URLs are non-empty the required-APK error goes, even though both are
        // invalid URLs.
        f[1].setText("seven")
        f[3].setText("ftp://store.example/a.apk")
        f[4].setText("store.example/b.apk")
        f[5].setText("big")
        d.press(AlertDialog.BUTTON_POSITIVE)
        val url = str(R.string.error_url)
        assertEquals(listOf(null, code, null, url, url, str(R.string.error_number)), errors())

        f[1].setText("7")
        f[3].setText("https://store.example/files/tide-timer-arm64.apk")
        f[4].setText("")
        f[5].setText("")
        // Code 7 equals the current one, so the same version warning the editor uses appears;
        // accepting it saves anyway.
        d.press(AlertDialog.BUTTON_POSITIVE)
        val warning = dialog()
        assertTrue(texts(warning).contains(str(R.string.admin_version_warning, 7L, 7L)))
        warning.press(AlertDialog.BUTTON_POSITIVE)
        assertFalse(d.isShowing)
        // The row's meta shows exactly the new version name.
        assertEquals("v2.0.2", row(a, "Tide Timer").text(R.id.appMeta))
    }
}

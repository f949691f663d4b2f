/*
 * Robolectric tests of the app's self-update: the launch check and its prompt, the download
 * progress dialog with pause, resume and cancel, hash checks on the downloaded APK, and the
 * install intent. Gate replaces the default HTTPS socket factory so that the download's connection
 * waits on a latch until the test has pressed pause or cancel. forgetProcessState runs before and
 * after each test. Helpers poll through waitUntil until the expected dialog, toast or download
 * state appears. AppDownloader state is keyed by SelfUpdate.STORE_ID.
 */
package com.lanvonia.store

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.net.InetAddress
import java.net.Socket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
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
class SelfUpdateTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val id = SelfUpdate.STORE_ID

    /** Holds the app's next HTTPS connections until opened, so a pause or cancel lands before any byte. */
    private class Gate(private val d: SSLSocketFactory) : SSLSocketFactory() {
        val open = CountDownLatch(1)
        /**
         * Only this layered overload waits on the latch, for at most 15 seconds, after which it
         * connects anyway; the other overloads pass straight through to the wrapped factory.
         */
        override fun createSocket(s: Socket?, h: String?, p: Int, c: Boolean): Socket {
            open.await(15, TimeUnit.SECONDS)
            return d.createSocket(s, h, p, c)
        }
        override fun createSocket(h: String?, p: Int) = d.createSocket(h, p)
        override fun createSocket(h: String?, p: Int, a: InetAddress?, lp: Int) = d.createSocket(h, p, a, lp)
        override fun createSocket(h: InetAddress?, p: Int) = d.createSocket(h, p)
        override fun createSocket(h: InetAddress?, p: Int, a: InetAddress?, lp: Int) = d.createSocket(h, p, a, lp)
        override fun getDefaultCipherSuites(): Array<String> = d.defaultCipherSuites
        override fun getSupportedCipherSuites(): Array<String> = d.supportedCipherSuites
    }

    private fun <T> gated(block: (CountDownLatch) -> T): T {
        val before = HttpsURLConnection.getDefaultSSLSocketFactory()
        val gate = Gate(before)
        HttpsURLConnection.setDefaultSSLSocketFactory(gate)
        try {
            return block(gate.open)
        } finally {
            gate.open.countDown()
            HttpsURLConnection.setDefaultSSLSocketFactory(before)
        }
    }

    @After
    fun isolate() = forgetProcessState()

    @Before
    fun setUp() {
        isolate()
        Stand.server
        // Grants the install-unknown-apps capability in the shadow package manager before any
        // activity starts.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?
    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
    private fun AlertDialog.press(which: Int) { getButton(which).performClick(); idle() }
    private fun toast() =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastMessage)?.text?.toString()
    /**
     * Waits for a showing dialog whose title is formatted with "2.1.0", since the launch check
     * finishes asynchronously.
     */
    private fun prompt(a: Activity): AlertDialog {
        waitUntil { dialog()?.isShowing == true && dialog()!!.title() == a.getString(R.string.self_update_title, "2.1.0") }
        return dialog()!!
    }
    private fun progress(a: Activity): AlertDialog {
        waitUntil { dialog()?.isShowing == true }
        return dialog()!!.also { assertEquals(a.getString(R.string.self_update_downloading), it.title()) }
    }
    /**
     * Runs the check directly; the cast throws if the result is not Available.
     */
    private fun info(): SelfUpdate.UpdateInfo {
        var result: SelfUpdate.CheckResult? = null
        SelfUpdate.check(app) { result = it }
        waitUntil { result != null }
        return (result as SelfUpdate.CheckResult.Available).info
    }
    /**
     * Consumes the started intent and checks that it views an APK by its package-archive MIME
     * type.
     */
    private fun installStarted(a: Activity): Intent {
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity.also {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("application/vnd.android.package-archive", it.type)
        }
    }
    /** Waits for the download thread without running the main looper, so its posted events wait too. */
    private fun awaitOffLooper(done: () -> Boolean) {
        // Fails after 15 seconds rather than hanging the test.
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    @Test
    fun newerBuildPromptsAndDownloadsWithPauseAndResumeThenInstalls() {
        val main = launch()
        val prompt = prompt(main)
        assertTrue(prompt.findViewById<TextView>(android.R.id.message)!!.text.endsWith(
            "${main.getString(R.string.whats_new)}\n• Faster catalogue loading\n• Download fixes"))
        assertEquals(main.getString(R.string.self_update_update), prompt.getButton(AlertDialog.BUTTON_POSITIVE).text)
        // Pause is pressed while the connection is still held, so it takes effect before any byte;
        // the test then releases the gate and waits for the button to read resume.
        val progress = gated { gate ->
            prompt.press(AlertDialog.BUTTON_POSITIVE)
            progress(main).also {
                val pause = it.getButton(AlertDialog.BUTTON_NEUTRAL)
                assertEquals(main.getString(R.string.pause_download), pause.text)
                pause.performClick()
                gate.countDown()
                waitUntil { pause.text == main.getString(R.string.resume_download) }
                assertEquals(DownloadState.PAUSED, AppDownloader.state(main, id))
                assertTrue(it.isShowing)
            }
        }
        // Pressing the neutral button again resumes; the download completes, the install intent
        // targets the APK file, and the dialog closes.
        progress.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertTrue(installStarted(main).data.toString().endsWith("com.lanvonia.store.apk"))
        assertFalse(progress.isShowing)
    }

    @Test
    fun laterSilencesLaunchChecksAndManualChecksReport() {
        val main = launch()
        // After Later, a launch-style check (false) shows nothing, yet the refresh button brings
        // the prompt back.
        prompt(main).press(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(dialog()!!.isShowing)
        var checked = false
        SelfUpdate.check(main) { SelfUpdate.handleCheckResult(main, it, false); checked = true }
        waitUntil { checked }
        assertFalse(dialog()!!.isShowing)
        main.findViewById<View>(R.id.refreshButton).performClick()
        prompt(main)

        SelfUpdate.handleCheckResult(main, SelfUpdate.CheckResult.UpToDate, true)
        assertEquals(main.getString(R.string.self_update_up_to_date), toast())
        SelfUpdate.handleCheckResult(main, SelfUpdate.CheckResult.Failed, true)
        assertEquals(main.getString(R.string.self_update_check_failed), toast())
        // With false, Failed and UpToDate show no toast, so the toast count does not change.
        val shown = ShadowToast.shownToastCount()
        SelfUpdate.handleCheckResult(main, SelfUpdate.CheckResult.Failed, false)
        SelfUpdate.handleCheckResult(main, SelfUpdate.CheckResult.UpToDate, false)
        assertEquals(shown, ShadowToast.shownToastCount())
    }

    @Test
    fun cancelInProgressDialogStopsAndDiscardsTheDownload() {
        val main = launch()
        val prompt = prompt(main)
        val store = SelfUpdate.toStoreApp(info())
        gated { gate ->
            prompt.press(AlertDialog.BUTTON_POSITIVE)
            // Cancel is pressed while the connection is held; once released, the state returns to
            // IDLE with neither part nor APK file left, the last toast is the start message, and
            // no install starts.
            progress(main).press(AlertDialog.BUTTON_NEGATIVE)
            gate.countDown()
            waitUntil { AppDownloader.state(main, id) == DownloadState.IDLE }
        }
        assertFalse(dialog()!!.isShowing)
        assertFalse(AppDownloader.partFile(main, store).exists() || AppDownloader.apkFile(main, store).exists())
        assertEquals(main.getString(R.string.downloading_app, "Sample Store"), toast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun finishedDownloadWithWrongHashIsDeletedNotInstalled() {
        val main = launch()
        val prompt = prompt(main)
        val apk = AppDownloader.apkFile(main, SelfUpdate.toStoreApp(info()))
        gated { prompt.press(AlertDialog.BUTTON_POSITIVE) }
        // The main looper is not run here, so the byte appended after COMPLETE lands before the
        // posted completion handling verifies the hash, which then fails: the file is deleted and
        // the state returns to IDLE.
        awaitOffLooper { AppDownloader.state(main, id) == DownloadState.COMPLETE }
        apk.appendBytes(byteArrayOf(0))
        waitUntil { toast() == main.getString(R.string.self_update_verify_failed) }
        assertFalse(apk.exists())
        assertEquals(DownloadState.IDLE, AppDownloader.state(main, id))
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun storedBuildIsOfferedForInstallAndFetchedAgainWhenItsHashMismatches() {
        val info = info()
        val served = File("stubs/files/sample-store-21.apk")
        // The parsed info carries the stub file's SHA-256 and size along with both lists of notes.
        assertEquals(SelfUpdate.UpdateInfo("2.1.0", 21, "https://store.example/files/sample-store-21.apk",
            SelfUpdate.sha256Hex(served)!!, served.length(), false,
            listOf("Faster catalogue loading", "Download fixes"),
            listOf("کیٹلاگ تیزی سے کھلتا ہے", "ڈاؤن لوڈ کی درستگیاں")), info)
        val store = SelfUpdate.toStoreApp(info)
        AppDownloader.start(app, store, false)
        waitUntil { AppDownloader.state(app, id) == DownloadState.COMPLETE }
        val apk = AppDownloader.apkFile(app, store)
        // Corrupting the stored APK still gives an Install button; pressing it fetches the file
        // again, so the installed file matches info.sha256.
        apk.appendBytes(byteArrayOf(0))

        val main = launch()
        val prompt = prompt(main)
        assertEquals(main.getString(R.string.self_update_install), prompt.getButton(AlertDialog.BUTTON_POSITIVE).text)
        prompt.press(AlertDialog.BUTTON_POSITIVE)
        installStarted(main)
        assertEquals(info.sha256, SelfUpdate.sha256Hex(apk))
    }

    @Test
    fun pausedDownloadResurfacesProgressAndFailedDownloadReports() {
        val store = SelfUpdate.toStoreApp(info())
        // Pausing right after start, with the connection held, leaves the download PAUSED without
        // any data.
        gated { gate ->
            AppDownloader.start(app, store, false)
            AppDownloader.pause(app, id)
            gate.countDown()
            waitUntil { AppDownloader.state(app, id) == DownloadState.PAUSED }
        }
        // Shown again over another screen, the new dialog keeps working after the old one is dismissed.
        val first = progress(launch())
        val main = launch()
        // A second launch dismisses the first progress dialog and shows a new one offering resume.
        waitUntil { dialog() !== first }
        val progress = progress(main)
        assertFalse(first.isShowing)
        assertEquals(main.getString(R.string.resume_download), progress.getButton(AlertDialog.BUTTON_NEUTRAL).text)

        val part = AppDownloader.partFile(main, store)
        part.delete()
        // A directory now sits at the part file's path, so it cannot be written as a file;
        // resuming therefore fails, the state becomes FAILED, a failure toast is shown and the
        // dialog closes.
        File(part, "x").apply { parentFile!!.mkdirs() }.writeText("x")
        progress.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil { toast() == main.getString(R.string.self_update_download_failed) }
        assertFalse(progress.isShowing)
        assertEquals(DownloadState.FAILED, AppDownloader.state(main, id))
    }
}

/*
 * Tests downloading, installing, opening and uninstalling apps through DetailActivity,
 * AppDownloader and StoreActions under Robolectric. Downloads come from Stand.server or from
 * serve(), a one-shot HTTP server on a loopback port whose response declares the full APK length
 * but sends only a given prefix, optionally holding the connection open until the release latch
 * opens; this makes mid-download, pause and failure states reproducible. close() opens the latch,
 * destroys opened activities and clears downloader state for the two apps used, so nothing carries
 * over between tests.
 */
package com.lanvonia.store

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val pm get() = shadowOf(ctx.packageManager)
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * Opened to let a holding serve() thread close its connection; JUnit builds a new instance per
     * test, so each test has its own latch.
     */
    private val release = CountDownLatch(1)
    /**
     * Expected bytes of a complete pocket-notes download.
     */
    private val served = File("stubs/files/pocket-notes.apk").readBytes()

    @Before fun stand() { Stand.server }

    @After fun close() {
        release.countDown()
        opened.forEach { it.pause().stop().destroy() }
        listOf("pocket-notes", "unit-shift").forEach { AppDownloader.clear(ctx, it) }
    }

    private fun app(id: String) = CatalogLoader.parse(Stand.server.catalogText()).apps.first { it.id == id }

    /**
     * Registers a package with the given version code so the store sees it as installed.
     */
    private fun install(pkg: String, code: Long) = pm.installPackage(PackageInfo().apply { packageName = pkg; longVersionCode = code })

    private fun detail(id: String): DetailActivity =
        Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra(DetailActivity.EXTRA_APP_ID, id)).setup()
            .also { opened += it }.get().also { a -> waitUntil { a.text(R.id.detailName).isNotEmpty() } }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastMessage).text.toString()
    private fun awaitState(id: String, state: DownloadState) = waitUntil { AppDownloader.state(ctx, id) == state }

    @Test
    fun downloadAndInstallThroughTheFileProvider() {
        val a = detail("pocket-notes")
        assertEquals(a.getString(R.string.install), a.text(R.id.actionButton))
        // Without permission to install unknown apps, the click opens that setting for this
        // store's package and starts no download.
        a.click(R.id.actionButton)
        val settings = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:com.lanvonia.store", settings.dataString)
        assertEquals(a.getString(R.string.allow_install_first), toast())
        assertEquals(DownloadState.IDLE, AppDownloader.state(a, "pocket-notes"))

        pm.setCanRequestPackageInstalls(true)
        a.click(R.id.actionButton)
        assertEquals(a.getString(R.string.downloading_app, "Pocket Notes"), toast())
        // Completion is accepted only once the download controls are hidden too, so the screen has
        // caught up with the state.
        waitUntil { AppDownloader.state(a, "pocket-notes") == DownloadState.COMPLETE && !a.findViewById<View>(R.id.downloadControls).isShown }
        assertEquals(100, AppDownloader.progress(a, "pocket-notes"))
        assertArrayEquals(served, AppDownloader.apkFile(a, app("pocket-notes")).readBytes())
        assertEquals(a.getString(R.string.install), a.text(R.id.actionButton))

        // With the file downloaded, revoking the permission again sends the user to the setting
        // with a different message.
        pm.setCanRequestPackageInstalls(false)
        a.click(R.id.actionButton)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(a).nextStartedActivity.action)
        assertEquals(a.getString(R.string.allow_install_again), toast())
        pm.setCanRequestPackageInstalls(true)
        a.click(R.id.actionButton)
        // The installer gets a FileProvider content URI for the APK with the package-archive type
        // and a read grant, not a file path.
        val installer = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("content://com.lanvonia.store.fileprovider/downloads/com.example.pocketnotes.apk", installer.dataString)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertTrue(installer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun openAndUninstallAnInstalledApp() {
        // Version code 12 matches the catalogue's, so the app counts as up to date and the button
        // opens it.
        install("com.example.pocketnotes", 12)
        val a = detail("pocket-notes")
        assertEquals(a.getString(R.string.open), a.text(R.id.actionButton))
        assertEquals(a.getString(R.string.installed_uptodate), a.text(R.id.installedNote))
        a.click(R.id.actionButton)
        // With no launcher activity for the package, Open can only report that it failed.
        assertEquals(a.getString(R.string.could_not_open, "Pocket Notes"), toast())

        val main = ComponentName("com.example.pocketnotes", "com.example.pocketnotes.Main")
        pm.addActivityIfNotPresent(main)
        // A MAIN/LAUNCHER filter makes the activity resolvable as the app's launcher, and Open
        // starts it.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        a.click(R.id.actionButton)
        assertEquals(main, shadowOf(a).nextStartedActivity.component)

        a.click(R.id.uninstallButton)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.uninstall_message, "Pocket Notes"),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the dialog starts the system uninstall for the package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val delete = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, delete.action)
        assertEquals("package:com.example.pocketnotes", delete.dataString)
    }

    /** Serves [body] as the first bytes of a [served]-sized response on a free port, holding the connection until [release] when [hold]. */
    private fun serve(body: ByteArray, hold: Boolean = false): String {
        // Port 0 picks a free port, backlog 1 allows one pending client, and the 15-second timeout
        // keeps accept from waiting forever if no request comes.
        val socket = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).apply { soTimeout = 15000 }
        thread(isDaemon = true) {
            // Accepts one client and reads and discards its request headers up to the blank line
            // before answering.
            socket.use { s -> s.accept().use { c ->
                c.getInputStream().bufferedReader().run { while (!readLine().isNullOrEmpty()) Unit }
                c.getOutputStream().apply {
                    // Content-Length claims the full APK size, so a shorter body leaves the client
                    // short of the declared length.
                    write("HTTP/1.1 200 OK\r\nContent-Length: ${served.size}\r\nConnection: close\r\n\r\n".toByteArray())
                    write(body)
                    flush()
                }
                // Holding keeps the socket open after the partial body, so the client stalls
                // mid-download instead of reaching the end of the stream.
                if (hold) release.await(15, TimeUnit.SECONDS)
            } }
        }
        return "http://127.0.0.1:${socket.localPort}/pocket-notes.apk"
    }

    /** Starts pocket-notes from a server that stops after 30000 bytes (40 %) and opens its details. */
    private fun detailMidDownload(): DetailActivity {
        AppDownloader.start(ctx, app("pocket-notes").copy(apkUrl = serve(served.copyOf(30000), hold = true)), false)
        // Waits for 40 percent before opening the screen, so it starts in the downloading state.
        waitUntil { AppDownloader.progress(ctx, "pocket-notes") == 40 }
        return detail("pocket-notes")
    }

    @Test
    fun pauseThenResumeWithRange() {
        pm.setCanRequestPackageInstalls(true)
        val a = detailMidDownload()
        val app = app("pocket-notes")
        assertEquals(a.getString(R.string.downloading), a.text(R.id.actionButton))
        assertFalse(a.findViewById<View>(R.id.actionButton).isEnabled)
        assertEquals(a.getString(R.string.downloading_progress, 40), a.text(R.id.downloadNote))
        assertEquals(a.getString(R.string.pause_download), a.text(R.id.downloadPauseButton))

        // Pauses while the server still holds, then releases it so its thread can end.
        a.click(R.id.downloadPauseButton)
        release.countDown()
        waitUntil { a.text(R.id.downloadNote) == a.getString(R.string.download_paused, 40) }
        assertEquals(DownloadState.PAUSED, AppDownloader.state(a, app.id))
        assertEquals(a.getString(R.string.resume_download), a.text(R.id.actionButton))
        assertEquals(a.getString(R.string.resume_download), a.text(R.id.downloadPauseButton))
        // The part file keeps the bytes received so far, matching the start of the full APK.
        val part = AppDownloader.partFile(a, app).readBytes()
        assertArrayEquals(served.copyOf(part.size), part)

        // The same button now resumes; the finished APK matches the served one and the part file
        // is removed.
        a.click(R.id.downloadPauseButton)
        waitUntil { AppDownloader.state(a, app.id) == DownloadState.COMPLETE && !a.findViewById<View>(R.id.downloadControls).isShown }
        assertArrayEquals(served, AppDownloader.apkFile(a, app).readBytes())
        assertFalse(AppDownloader.partFile(a, app).exists())

        AppDownloader.apkFile(a, app).delete()
        // A part file 10 bytes longer than the full APK cannot be a prefix of it; starting again
        // must still end with the exact served bytes.
        AppDownloader.partFile(a, app).writeBytes(ByteArray(served.size + 10))
        AppDownloader.start(a, app, true)
        awaitState(app.id, DownloadState.COMPLETE)
        assertArrayEquals(served, AppDownloader.apkFile(a, app).readBytes())
    }

    @Test
    fun cancelRunningAndPausedDownloads() {
        val a = detailMidDownload()
        val app = app("pocket-notes")
        // Cancelling while the server holds the connection returns the app to idle and deletes the
        // partial file.
        a.click(R.id.downloadCancelButton)
        release.countDown()
        waitUntil { AppDownloader.state(a, app.id) == DownloadState.IDLE && !a.findViewById<View>(R.id.downloadControls).isShown }
        assertFalse(AppDownloader.partFile(a, app).exists())
        assertEquals(a.getString(R.string.install), a.text(R.id.actionButton))

        AppDownloader.start(a, app, false)
        // Pausing right after starting stops at 0 percent with a part file already present.
        AppDownloader.pause(a, app.id)
        waitUntil { a.text(R.id.downloadNote) == a.getString(R.string.download_paused, 0) }
        assertTrue(AppDownloader.partFile(a, app).exists())
        a.click(R.id.downloadCancelButton)
        // Cancelling a paused download takes effect at once, with no wait.
        assertEquals(DownloadState.IDLE, AppDownloader.state(a, app.id))
        assertFalse(AppDownloader.partFile(a, app).exists())
        assertFalse(a.findViewById<View>(R.id.downloadControls).isShown)
    }

    @Test
    fun failedDownloadsShowTheFailureNote() {
        val app = app("pocket-notes")
        AppDownloader.start(ctx, app.copy(apkUrl = "https://store.example/files/missing.apk"), false)
        awaitState(app.id, DownloadState.FAILED)
        // A 1000-byte body against the full declared length also fails, and neither a part file
        // nor an APK is left behind.
        AppDownloader.start(ctx, app.copy(apkUrl = serve(served.copyOf(1000))), false)
        awaitState(app.id, DownloadState.FAILED)
        assertFalse(AppDownloader.partFile(ctx, app).exists())
        assertFalse(AppDownloader.apkFile(ctx, app).exists())

        val a = detail("pocket-notes")
        assertEquals(a.getString(R.string.download_failed), a.text(R.id.downloadNote))
        assertEquals(a.getString(R.string.install), a.text(R.id.actionButton))
    }

    @Test
    fun stateForOrder() {
        val app = app("unit-shift")
        fun state() = StoreActions.stateFor(ctx, app)
        fun download() { AppDownloader.start(ctx, app, false); awaitState(app.id, DownloadState.COMPLETE) }
        assertEquals(AppState.NOT_INSTALLED, state())
        download()
        // A finished download outranks the older install: the app is ready to install rather than
        // showing an update.
        install(app.packageName, 2)
        assertEquals(AppState.READY_TO_INSTALL, state())
        AppDownloader.apkFile(ctx, app).delete()
        // Without the file, installed code 2 is below the catalogue's, so an update is offered.
        assertEquals(AppState.UPDATE_AVAILABLE, state())
        pm.removePackage(app.packageName)
        // Removing the package makes it not installed, as no APK remains either.
        assertEquals(AppState.NOT_INSTALLED, state())

        download()
        install(app.packageName, 3)
        // With code 3 installed the app is up to date, and by the time this is checked the
        // leftover download is back to idle with its APK removed.
        assertEquals(AppState.INSTALLED, state())
        assertEquals(DownloadState.IDLE, AppDownloader.state(ctx, app.id))
        assertFalse(AppDownloader.apkFile(ctx, app).exists())

        install("com.example.wordgarden", 1)
        // Coming soon wins over an installed package.
        assertEquals(AppState.COMING_SOON, StoreActions.stateFor(ctx, app("word-garden")))
    }
}

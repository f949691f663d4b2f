/*
 * Checks a hosted JSON manifest for a newer build of this app, prompts the user, downloads the APK
 * through AppDownloader and installs it only after its SHA-256 matches the manifest. check does
 * the network call on a background thread and posts a CheckResult to the main thread, where
 * handleCheckResult shows the update prompt, re-surfaces the progress dialog or shows a toast.
 * Starting an update registers one listener on AppDownloader, so every change to the STORE_ID
 * download flows into onStoreDownloadChanged, which refreshes the progress dialog or hashes the
 * finished file off the main thread and then installs. The object keeps the dialogs, their views,
 * the owning activity and the active UpdateInfo as shared mutable state; the background threads
 * only compute and post their results back to the main thread.
 */
package com.lanvonia.store

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import org.json.JSONObject

/**
 * Self-update of the store app.
 *
 * [check] fetches the hosted version JSON. If a newer versionCode is available,
 * an AlertDialog offers the download/install. Downloads go through [AppDownloader];
 * the APK's SHA-256 is verified before handing off to the installer.
 */
object SelfUpdate {

    const val VERSION_URL =
        "https://updates.example/sample-store/store-version.json"

    /** Key of the store's own download in [AppDownloader]. */
    const val STORE_ID = "sample-store"

    /**
     * Parsed manifest entry; parse fills absent keys with empty strings, zero, false or empty
     * lists, and check then decides whether those values count as an update.
     */
    data class UpdateInfo(
        val versionName: String,
        val versionCode: Long,
        val apkUrl: String,
        val sha256: String,
        val sizeBytes: Long,
        val mandatory: Boolean,
        val whatsNew: List<String>,
        val whatsNewUr: List<String>
    )

    /**
     * Failed covers a non-200 response, unparseable JSON and any thrown exception, while UpToDate
     * also covers manifests whose required fields are blank.
     */
    sealed interface CheckResult {
        object UpToDate : CheckResult
        object Failed : CheckResult
        data class Available(val info: UpdateInfo) : CheckResult
    }

    // Main-thread handler for posting results.
    private val mainHandler = Handler(Looper.getMainLooper())

    // Guards against registering downloadListener twice.
    private var listenerRegistered = false
    /**
     * AppDownloader reports changes for every app it handles, so only events for the store's own
     * id reach onStoreDownloadChanged.
     */
    private val downloadListener: (String) -> Unit = { appId ->
        if (appId == STORE_ID) onStoreDownloadChanged()
    }

    /** Set after the user dismisses the update prompt this session — suppresses re-show. */
    private var dismissedVersionCode: Long? = null

    /** The update info of the currently-active download (for handoff to install on complete). */
    private var activeInfo: UpdateInfo? = null

    /** Weak ref to the latest activity, used to install from a live activity. */
    private var activityRef: WeakReference<AppCompatActivity>? = null

    /** Application context for background work that must survive activity death. */
    private var appContext: Context? = null

    /** The available-update dialog currently on screen (dedupe). */
    private var updateDialog: AlertDialog? = null

    /** versionCode bound to [updateDialog]; prevents duplicate dialogs for same version. */
    private var updateDialogVersionCode: Long? = null

    /** The progress dialog currently on screen (dedupe + live updates). */
    private var progressDialog: AlertDialog? = null

    /** Activity that owns [progressDialog]. */
    private var progressActivity: AppCompatActivity? = null

    /**
     * Views inside progressDialog, written in place by updateProgressDialog; they are cleared
     * together with the dialog so they never point into a dismissed layout.
     */
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null

    /** StoreApp being downloaded, used by pause/resume. */
    private var progressApp: StoreApp? = null

    /** Lazy-register the downloader listener exactly once. */
    private fun ensureListener() {
        // Called from several entry points, so the flag keeps addListener to one call per process
        // and each download event is handled once.
        if (listenerRegistered) return
        AppDownloader.addListener(downloadListener)
        listenerRegistered = true
    }

    /** Fire a background version-check. [onResult] runs on the main thread. */
    fun check(context: Context, onResult: (CheckResult) -> Unit) {
        // Stored so togglePause, updateProgressDialog and onStoreDownloadChanged can query
        // AppDownloader after the activity is gone; each of them returns early until check has run
        // once.
        appContext = context.applicationContext
        Thread {
            val result = runCatching {
                // Connect and read each get an 8-second limit, so a stalled server ends the thread
                // with Failed instead of leaving it blocked.
                val conn = (URL(VERSION_URL).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 8000
                    readTimeout = 8000
                    setRequestProperty("Accept", "application/json")
                }
                try {
                    // return@runCatching leaves only the lambda, so the finally block still
                    // disconnects on this path.
                    if (conn.responseCode != HttpURLConnection.HTTP_OK) return@runCatching CheckResult.Failed
                    val raw = conn.inputStream.bufferedReader().use { it.readText() }
                    val info = parse(raw) ?: return@runCatching CheckResult.Failed
                    // Example: a manifest with versionCode 20 yields UpToDate, 21 with an empty
                    // sha256 also yields UpToDate, and 21 with all four fields filled yields
                    // Available.
                    if (info.versionCode <= 20L ||
                        info.versionName.isBlank() ||
                        info.apkUrl.isBlank() ||
                        info.sha256.isBlank()
                    ) {
                        CheckResult.UpToDate
                    } else {
                        CheckResult.Available(info)
                    }
                } finally {
                    conn.disconnect()
                }
            }.getOrElse { CheckResult.Failed }
            // Posted so onResult may touch views and dialogs directly.
            mainHandler.post { onResult(result) }
        }.start()
    }

    /** Handle a check result: show dialog for Available, maybe toast for UpToDate. */
    fun handleCheckResult(
        activity: AppCompatActivity,
        result: CheckResult,
        manual: Boolean
    ) {
        // A result can arrive after the activity closed, and building a dialog on it would fail.
        if (activity.isFinishing || activity.isDestroyed) return
        activityRef = WeakReference(activity)
        when (result) {
            is CheckResult.Available -> {
                // Download state is checked before the dismissal check, so a running or paused
                // download re-opens its progress dialog even for a version the user postponed.
                val state = AppDownloader.state(activity, STORE_ID)
                if (state == DownloadState.DOWNLOADING || state == DownloadState.PAUSED) {
                    // Never stack a second dialog on top of an active download.
                    // Re-surface the existing progress dialog instead.
                    showProgressDialog(activity, toStoreApp(result.info), result.info)
                    return
                }
                // Automatic checks skip a version the user answered Later for; a manual check
                // always shows it. The value is held only in memory, so a new process prompts
                // again.
                if (!manual && dismissedVersionCode == result.info.versionCode) return
                showUpdateDialog(activity, result.info)
            }
            CheckResult.UpToDate -> {
                // Only wipe state when no download is running.
                if (AppDownloader.state(activity, STORE_ID) != DownloadState.DOWNLOADING) {
                    AppDownloader.clear(activity, STORE_ID)
                }
                // Clearing activeInfo means a later COMPLETE event only dismisses the dialog and
                // installs nothing.
                activeInfo = null
                if (manual) {
                    ToastHelper.show(activity, ToastHelper.Type.INFO, R.string.self_update_up_to_date)
                }
            }
            CheckResult.Failed -> {
                if (manual) {
                    ToastHelper.show(activity, ToastHelper.Type.ERROR, R.string.self_update_check_failed)
                }
            }
        }
    }

    /** Build a [StoreApp] that the [AppDownloader] can operate on. */
    fun toStoreApp(info: UpdateInfo): StoreApp = StoreApp(
        id = STORE_ID,
        name = "Sample Store",
        nameUr = "سیمپل اسٹور",
        tagline = "",
        description = "",
        developer = "Sample Developer",
        category = "",
        packageName = "com.lanvonia.store",
        versionName = info.versionName,
        versionCode = info.versionCode,
        sizeBytes = info.sizeBytes,
        iconColor = "#0E9594",
        iconColor2 = "#0B2545",
        iconLetter = "T",
        iconUrl = null,
        screenshots = emptyList(),
        featured = false,
        whatsNew = info.whatsNew,
        apkUrl = info.apkUrl,
        apkUrlArm64 = null,
        apkUrlArmv7 = null,
        comingSoon = null,
        minSdk = 26,
        taglineUr = null,
        descriptionUr = null,
        categoryUr = null,
        whatsNewUr = info.whatsNewUr,
        comingSoonUr = null
    )

    /**
     * Malformed JSON makes JSONObject throw, which becomes null and then CheckResult.Failed in
     * check.
     */
    private fun parse(raw: String): UpdateInfo? = runCatching {
        val j = JSONObject(raw)
        UpdateInfo(
            versionName = j.optString("versionName", ""),
            versionCode = j.optLong("versionCode", 0L),
            apkUrl      = j.optString("apkUrl", ""),
            sha256      = j.optString("sha256", ""),
            sizeBytes   = j.optLong("sizeBytes", 0L),
            mandatory   = j.optBoolean("mandatory", false),
            whatsNew    = stringList(j, "whatsNew"),
            whatsNewUr  = stringList(j, "whatsNewUr")
        )
    }.getOrNull()

    private fun stringList(j: JSONObject, key: String): List<String> {
        // A missing key or a value that is not an array gives an empty list; blank entries are
        // dropped below.
        val arr = j.optJSONArray(key) ?: return emptyList()
        return buildList {
            for (i in 0 until arr.length()) {
                val s = arr.optString(i)
                if (s.isNotBlank()) add(s)
            }
        }
    }

    private fun buildMessage(context: Context, info: UpdateInfo): String {
        // Example: versionName "2.1" with a size label "12 MB" passes "2.1" and " · 12 MB" into
        // the format string; an empty label passes "" so no stray separator appears.
        val size = toStoreApp(info).sizeLabel()
        val base = context.getString(
            R.string.self_update_message,
            info.versionName,
            if (size.isEmpty()) "" else " · $size"
        )
        // Falls back to whatsNew when useUrdu is on but whatsNewUr is empty, so notes are not
        // lost.
        val notes = if (StoreApp.useUrdu() && info.whatsNewUr.isNotEmpty()) info.whatsNewUr
        else info.whatsNew
        if (notes.isEmpty()) return base
        val bullets = notes.joinToString("\n") { "• $it" }
        return "$base\n\n${context.getString(R.string.whats_new)}\n$bullets"
    }

    fun showUpdateDialog(activity: AppCompatActivity, info: UpdateInfo) {
        if (activity.isFinishing || activity.isDestroyed) return
        activityRef = WeakReference(activity)

        // Never stack a second prompt for the same version.
        val existing = updateDialog
        // Deduplication is per version: a showing prompt for a different versionCode does not
        // block a new one.
        if (existing != null && existing.isShowing &&
            updateDialogVersionCode == info.versionCode
        ) return

        val app = toStoreApp(info)
        // Only the button label changes here; startUpdate itself checks again whether the file is
        // already downloaded.
        val downloaded = AppDownloader.isDownloaded(activity, app)
        val dlg = AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.self_update_title, info.versionName))
            .setMessage(buildMessage(activity, info))
            .setPositiveButton(
                if (downloaded) R.string.self_update_install else R.string.self_update_update
            ) { _, _ -> startUpdate(activity, info) }
            .setNegativeButton(R.string.self_update_later) { _, _ ->
                dismissedVersionCode = info.versionCode
            }
            .show()
        updateDialog = dlg
        updateDialogVersionCode = info.versionCode
        // Runs after show(), since AlertDialog creates its buttons only when shown.
        styleDialogButtons(dlg, false)
        dlg.setOnDismissListener {
            // A dismissal of an older prompt that was replaced must not clear the fields of the
            // newer one.
            if (updateDialog === dlg) {
                updateDialog = null
                updateDialogVersionCode = null
            }
        }
    }

    private fun startUpdate(activity: AppCompatActivity, info: UpdateInfo) {
        activityRef = WeakReference(activity)
        // Set first so the COMPLETE branch of onStoreDownloadChanged knows which hash to verify
        // against.
        activeInfo = info
        ensureListener()
        val app = toStoreApp(info)

        // If already downloaded, verify on OUR background thread then install.
        if (AppDownloader.isDownloaded(activity, app)) {
            val f = StoreActions.apkFile(activity, app)
            Thread {
                // Hashing the whole APK can be slow, so it runs on a separate thread and the
                // result is posted back.
                val ok = shaMatches(f, info.sha256)
                mainHandler.post {
                    // When the activity closed during hashing, a match still installs through the
                    // application context, and a mismatch does nothing more here.
                    if (activity.isFinishing || activity.isDestroyed) {
                        // Activity gone — install through the application context.
                        if (ok) installVerified(activity.applicationContext, app)
                        return@post
                    }
                    if (ok) {
                        installVerified(activity, app)
                    } else {
                        // A file that fails the hash is deleted and its state cleared, so the next
                        // download starts from scratch instead of reusing bad bytes.
                        f.delete()
                        AppDownloader.clear(activity, STORE_ID)
                        startFreshDownload(activity, app, info)
                    }
                }
            }.start()
        } else {
            startFreshDownload(activity, app, info)
        }
    }

    private fun startFreshDownload(
        activity: AppCompatActivity,
        app: StoreApp,
        info: UpdateInfo
    ) {
        // Without the install permission, start the download but skip the progress dialog.
        if (!StoreActions.canInstallFromUnknownSources(activity)) {
            // The download still runs without a dialog; on completion installVerified shows the
            // allow-install toast if permission is still missing.
            StoreActions.startDownload(activity, app)
            return
        }
        StoreActions.startDownload(activity, app)
        showProgressDialog(activity, app, info)
    }

    /**
     * Show or re-bind the single progress dialog. Only one is ever live at a time;
     * calling with the same [AppCompatActivity] reuses it.
     */
    private fun showProgressDialog(activity: AppCompatActivity, app: StoreApp, info: UpdateInfo) {
        activityRef = WeakReference(activity)
        activeInfo = info
        progressApp = app
        ensureListener()

        // Reuse if alive; otherwise (re)create.
        val existing = progressDialog
        // Reused only when still showing and owned by this activity; a dialog on another activity
        // is dismissed below and rebuilt here.
        if (existing != null && existing.isShowing && progressActivity === activity) {
            updateProgressDialog()
            return
        }
        // The old dialog's dismiss listener may fire after the fields are reassigned, which is why
        // that listener checks identity.
        existing?.dismiss()
        progressDialog = null
        progressBar = null
        progressText = null

        val dm = activity.resources.displayMetrics
        val progress = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        // With max 100 the percentage from AppDownloader.progress maps straight onto the bar.
        progress.max = 100
        progress.layoutParams = android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val text = TextView(activity).apply {
            gravity = Gravity.CENTER
            // Density converts dp to pixels: at density 2.0 the 12 dp top padding becomes 24 px.
            setPadding(0, (12f * dm.density).toInt(), 0, 0)
        }
        applyUrduFontIfNeeded(text)
        val lay = android.widget.LinearLayout(activity).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(
                (24f * dm.density).toInt(),
                (8f * dm.density).toInt(),
                (24f * dm.density).toInt(),
                (8f * dm.density).toInt()
            )
            addView(progress)
            addView(text)
        }
        progressBar = progress
        progressText = text
        progressActivity = activity

        val dlg = AlertDialog.Builder(activity)
            .setTitle(R.string.self_update_downloading)
            .setView(lay)
            .setNeutralButton(R.string.pause_download, null)
            .setNegativeButton(R.string.cancel_download) { _, _ ->
                StoreActions.cancelDownload(activity, app)
                activeInfo = null
            }
            .setCancelable(false)
            .show()
        styleDialogButtons(dlg, false)
        progressDialog = dlg
        // The listener is set on the button itself because builder-assigned listeners dismiss the
        // dialog after a click, and Pause must keep it open.
        dlg.getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener { togglePause() }
        dlg.setOnDismissListener {
            // The identity check stops the late dismissal of a dialog replaced on another activity
            // from clearing the fields of the new one.
            if (progressDialog === dlg) {
                progressDialog = null
                progressActivity = null
                progressBar = null
                progressText = null
                progressApp = null
            }
        }
        updateProgressDialog()
    }

    /**
     * Pause and resume act on the current AppDownloader state rather than on the button label.
     */
    private fun togglePause() {
        val ctx = appContext ?: return
        val app = progressApp ?: return
        val act = progressActivity?.takeIf { !it.isFinishing && !it.isDestroyed }
        if (AppDownloader.state(ctx, STORE_ID) == DownloadState.PAUSED) {
            // Resume goes through the live activity when there is one; otherwise it calls
            // AppDownloader.start with the application context.
            if (act != null) StoreActions.resumeDownload(act, app)
            else AppDownloader.start(ctx, app, true)
        } else {
            AppDownloader.pause(ctx, STORE_ID)
        }
    }

    private fun updateProgressDialog() {
        val dlg = progressDialog ?: return
        val activity = progressActivity
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        val ctx = appContext ?: return
        if (progressApp == null) return
        val progressBar = progressBar ?: return
        val progressText = progressText ?: return
        val p = AppDownloader.progress(ctx, STORE_ID)
        // A negative value shows an indeterminate bar; example: p = 42 sets the bar to 42 and
        // formats 42 into the progress text.
        if (p < 0) {
            progressBar.isIndeterminate = true
            progressText.text = activity.getString(R.string.downloading)
        } else {
            progressBar.isIndeterminate = false
            progressBar.progress = p
            progressText.text = activity.getString(R.string.downloading_progress, p)
        }
        val paused = AppDownloader.state(ctx, STORE_ID) == DownloadState.PAUSED
        // The neutral label follows the state, so after pausing it reads Resume and togglePause
        // resumes on the next click.
        dlg.getButton(AlertDialog.BUTTON_NEUTRAL)
            ?.setText(if (paused) R.string.resume_download else R.string.pause_download)
    }

    private fun onStoreDownloadChanged() {
        val ctx = appContext ?: return
        when (AppDownloader.state(ctx, STORE_ID)) {
            DownloadState.DOWNLOADING, DownloadState.PAUSED -> updateProgressDialog()
            DownloadState.COMPLETE -> {
                // Without activeInfo (cancelled, or cleared by an UpToDate result) completion only
                // closes the dialog and installs nothing.
                val info = activeInfo ?: run { progressDialog?.dismiss(); return }
                progressDialog?.dismiss()
                activeInfo = null
                val app = toStoreApp(info)
                val f = StoreActions.apkFile(ctx, app)
                // Uses the application context because the activity may be gone by now;
                // installVerified still prefers a live activity from activityRef.
                Thread {
                    val ok = shaMatches(f, info.sha256)
                    mainHandler.post {
                        if (ok) {
                            installVerified(ctx, app)
                        } else {
                            f.delete()
                            AppDownloader.clear(ctx, STORE_ID)
                            ToastHelper.show(ctx, ToastHelper.Type.ERROR, R.string.self_update_verify_failed, true)
                        }
                    }
                }.start()
            }
            DownloadState.FAILED -> {
                progressDialog?.dismiss()
                // Clearing activeInfo makes a repeated FAILED event for the same attempt close the
                // dialog without a second toast.
                if (activeInfo != null) {
                    activeInfo = null
                    ToastHelper.show(ctx, ToastHelper.Type.ERROR, R.string.self_update_download_failed, true)
                }
            }
            // Reached after a cancel or clear; the dialog closes and any pending install is
            // dropped.
            DownloadState.IDLE -> {
                activeInfo = null
                progressDialog?.dismiss()
            }
        }
    }

    /** Hex SHA256 of a file, or null on failure. */
    fun sha256Hex(file: File): String? = runCatching {
        // Reads in 8 KB chunks so large APKs are never held in memory whole; any IO error returns
        // null.
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buf = ByteArray(8192)
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                md.update(buf, 0, n)
            }
        }
        // Each byte becomes two lowercase hex digits, giving a 64-character string for SHA-256.
        md.digest().joinToString("") { "%02x".format(it) }
    }.getOrNull()

    /** True only when [file] exists and its SHA-256 matches [expectedSha256] (case-insensitive). */
    private fun shaMatches(file: File, expectedSha256: String): Boolean {
        // A missing or unreadable file counts as a mismatch, which sends callers to the
        // delete-and-redownload or error path.
        if (!file.exists()) return false
        val actual = sha256Hex(file) ?: return false
        // The expected value is trimmed, so a manifest hash with surrounding whitespace or
        // uppercase letters still matches.
        return actual.equals(expectedSha256.trim().lowercase(), ignoreCase = true)
    }

    /**
     * Install a verified APK. Uses the live activity when there is one; otherwise
     * installs through [context] if the system install grant is present, or shows
     * a toast asking to allow installs again.
     */
    private fun installVerified(context: Context, app: StoreApp) {
        // A finishing or destroyed activity is treated as absent, so the install falls back to the
        // passed context.
        val act = activityRef?.get()?.takeIf { !it.isFinishing && !it.isDestroyed }
        if (act != null) {
            StoreActions.installDownloaded(act, app)
            return
        }
        // Without an activity there is no way to ask for the permission, so the user only gets a
        // toast.
        if (!StoreActions.canInstallFromUnknownSources(context)) {
            ToastHelper.show(context, ToastHelper.Type.ERROR, R.string.allow_install_again, true)
            return
        }
        StoreActions.installDownloaded(context, app)
    }
}

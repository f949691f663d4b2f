/*
 * Downloads app packages on one background thread per app, resuming from a partial file with HTTP
 * Range requests, and keeps each app's state, byte counts, URL and version code in shared
 * preferences. start records the URL and version, registers a Job and spawns a thread that runs
 * runDownload, whose read loop updates in-memory counters on every buffer and persists and
 * notifies at most every half second. pause, cancelForApp and clear signal a running Job through
 * volatile flags that the loop checks between reads, and the thread settles the final state in its
 * finally block. Listeners receive the app id on the main thread whenever state or progress
 * changes.
 */
package com.lanvonia.store

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

object AppDownloader {
    private const val PREFS = "downloads"
    private const val BUFFER_SIZE = 8 * 1024
    private const val NOTIFY_INTERVAL_MS = 500L

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the Job of each app whose thread is running; a thread removes only its own Job, so an
     * entry that clear has removed stops that thread from writing its state back.
     */
    private val jobs = ConcurrentHashMap<String, Job>()
    /**
     * Updated on every read, so progress sees fresher numbers than the values persisted every half
     * second.
     */
    private val liveBytes = ConcurrentHashMap<String, Long>()
    private val liveTotal = ConcurrentHashMap<String, Long>()

    /**
     * Guarded by synchronizing on the set itself; adding the same lambda instance twice keeps one
     * entry, and callbacks run in registration order.
     */
    private val listeners = linkedSetOf<(String) -> Unit>()

    fun addListener(listener: (String) -> Unit) { synchronized(listeners) { listeners.add(listener) } }

    fun removeListener(listener: (String) -> Unit) { synchronized(listeners) { listeners.remove(listener) } }

    private fun notifyChanged(appId: String) {
        mainHandler.post {
            // Callbacks run on a snapshot taken under the lock, so a listener may add or remove
            // listeners while being called.
            synchronized(listeners) { listeners.toList() }.forEach { it(appId) }
        }
    }

    /**
     * Per-app keys use the prefixes state_, bytes_, total_, url_ and vc_ followed by the app id.
     */
    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun downloadsDir(context: Context) =
        File(context.cacheDir, "downloads").also { if (!it.exists()) it.mkdirs() }

    fun apkFile(context: Context, app: StoreApp) =
        File(downloadsDir(context), "${app.packageName}.apk")

    /** Partial download while in progress; promoted to [apkFile] when complete. */
    fun partFile(context: Context, app: StoreApp) =
        File(downloadsDir(context), "${app.packageName}.apk.part")

    fun state(context: Context, appId: String): DownloadState {
        // A missing key and a name that is not a DownloadState constant both read as IDLE.
        val raw = prefs(context).getString("state_$appId", null) ?: return DownloadState.IDLE
        return try { DownloadState.valueOf(raw) } catch (_: IllegalArgumentException) { DownloadState.IDLE }
    }

    private fun setState(context: Context, appId: String, state: DownloadState) {
        prefs(context).edit().putString("state_$appId", state.name).apply()
    }

    private fun persistProgress(context: Context, appId: String, bytes: Long, total: Long) {
        prefs(context).edit()
            .putLong("bytes_$appId", bytes)
            .putLong("total_$appId", total)
            .apply()
    }

    /** 0-100, or -1 if total unknown */
    fun progress(context: Context, appId: String): Int {
        val total = liveTotal[appId] ?: prefs(context).getLong("total_$appId", -1L)
        val bytes = liveBytes[appId] ?: prefs(context).getLong("bytes_$appId", 0L)
        if (total <= 0) return -1
        // With 3,000,000 of 12,000,000 bytes this gives 300,000,000 / 12,000,000 = 25; a total of
        // zero or below yields -1 instead.
        return ((bytes * 100) / total).toInt().coerceIn(0, 100)
    }

    fun isDownloading(context: Context, appId: String): Boolean =
        state(context, appId) == DownloadState.DOWNLOADING

    fun isDownloaded(context: Context, app: StoreApp): Boolean {
        if (state(context, app.id) != DownloadState.COMPLETE) return false
        val file = apkFile(context, app)
        // A COMPLETE state alone is not enough, because the cached file may have been removed or
        // left empty.
        return file.exists() && file.length() > 0
    }

    fun start(context: Context, app: StoreApp, resume: Boolean) {
        val appCtx = context.applicationContext
        val url = app.downloadUrl()
        if (url.isNullOrBlank()) {
            ToastHelper.show(appCtx, ToastHelper.Type.ERROR, appCtx.getString(R.string.no_download_link, app.name))
            return
        }
        // The persisted state keeps a second start from spawning another thread for the same app.
        if (state(appCtx, app.id) == DownloadState.DOWNLOADING) return

        val prefs = prefs(appCtx)
        val savedVersion = prefs.getLong("vc_${app.id}", -1L)
        val partFile = partFile(appCtx, app)
        val finalFile = apkFile(appCtx, app)

        // discard stale partial data if version changed
        if (savedVersion != app.versionCode) {
            // A changed version code wipes partial and finished data even when resume is true.
            partFile.delete()
            finalFile.delete()
            liveBytes.remove(app.id)
            liveTotal.remove(app.id)
            persistProgress(appCtx, app.id, 0L, -1L)
        }
        // Without resume the download always starts from zero bytes.
        if (!resume) {
            partFile.delete()
            finalFile.delete()
            liveBytes.remove(app.id)
            liveTotal.remove(app.id)
            persistProgress(appCtx, app.id, 0L, -1L)
        }

        // The version code stored here is what the next start compares against.
        prefs.edit()
            .putString("url_${app.id}", url)
            .putLong("vc_${app.id}", app.versionCode)
            .apply()

        // Each start gets a fresh Job, and the thread keeps its own reference to compare against
        // the map later.
        val job = Job()
        jobs[app.id] = job
        setState(appCtx, app.id, DownloadState.DOWNLOADING)
        notifyChanged(app.id)

        thread(name = "download-${app.id}") {
            runDownload(appCtx, app, url, job)
        }
    }

    private fun runDownload(context: Context, app: StoreApp, url: String, job: Job) {
        val partFile = partFile(context, app)
        val finalFile = apkFile(context, app)
        // The length of the partial file is the resume offset; the stored total may be -1 when
        // unknown.
        var downloaded = if (partFile.exists()) partFile.length() else 0L
        var total = prefs(context).getLong("total_${app.id}", -1L)
        liveBytes[app.id] = downloaded
        if (total > 0) liveTotal[app.id] = total

        var conn: HttpURLConnection? = null
        var finalState = DownloadState.FAILED

        try {
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 30_000
                // With 4096 bytes already on disk the header reads bytes=4096-.
                if (downloaded > 0) setRequestProperty("Range", "bytes=$downloaded-")
            }
            conn.connect()

            val code = conn.responseCode
            val responseLength = conn.contentLengthLong

            when (code) {
                // A 200 means the whole body is coming, so partial data is dropped and the output
                // below is opened without append; the length may be -1 if the server sends none.
                HttpURLConnection.HTTP_OK -> {
                    if (downloaded > 0) {
                        partFile.delete()
                        downloaded = 0
                    }
                    total = responseLength
                }
                HttpURLConnection.HTTP_PARTIAL -> {
                    // For a 206 the length covers only the rest, so 4096 on disk plus 8000
                    // remaining gives a total of 12096; without a length the stored total is kept.
                    total = if (responseLength > 0) downloaded + responseLength else total
                }
                // 416: requested range not satisfiable, restart from scratch
                416 -> {
                    partFile.delete()
                    downloaded = 0
                    total = -1L
                    conn.disconnect()
                    // The retry omits the Range header so the server sends the full file.
                    conn = (URL(url).openConnection() as HttpURLConnection).apply {
                        connectTimeout = 15_000
                        readTimeout = 30_000
                    }
                    conn.connect()
                    if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                        finalState = DownloadState.FAILED
                        // Returning inside try still runs finally, which stores FAILED.
                        return
                    }
                    downloaded = 0
                    total = conn.contentLengthLong
                }
                else -> {
                    finalState = DownloadState.FAILED
                    return
                }
            }

            liveTotal[app.id] = total
            persistProgress(context, app.id, downloaded, total)

            var lastNotify = System.currentTimeMillis()

            // Append mode is used only when resuming from a non-empty partial file.
            conn.inputStream.use { input ->
                FileOutputStream(partFile, downloaded > 0).use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    // The stop flag is checked only between reads, so a stop during a blocking
                    // read waits for that read to return or time out.
                    while (!job.stopRequested) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        downloaded += read
                        liveBytes[app.id] = downloaded

                        val now = System.currentTimeMillis()
                        // Persisting and notifying at most every 500 ms limits preference writes
                        // and UI updates.
                        if (now - lastNotify >= NOTIFY_INTERVAL_MS) {
                            persistProgress(context, app.id, downloaded, total)
                            notifyChanged(app.id)
                            lastNotify = now
                        }
                    }
                    output.flush()
                }
            }

            // Cancel is checked before pause, then a length mismatch, and only then is the file
            // promoted.
            finalState = when {
                job.stopRequested && job.stopReason == StopReason.CANCEL -> {
                    partFile.delete()
                    finalFile.delete()
                    DownloadState.IDLE
                }
                job.stopRequested -> DownloadState.PAUSED
                // A body that ends early when the total is known, such as 9000 of 12096 bytes,
                // deletes the partial file so the next attempt restarts.
                total > 0 && downloaded != total -> {
                    partFile.delete()
                    DownloadState.FAILED
                }
                else -> {
                    // If renameTo fails, the data is copied and the partial file removed instead.
                    if (!partFile.renameTo(finalFile)) {
                        partFile.copyTo(finalFile, overwrite = true)
                        partFile.delete()
                    }
                    when {
                        !finalFile.exists() -> DownloadState.FAILED
                        // The promoted file must match the known total, or the download counts as
                        // failed.
                        total > 0 && finalFile.length() != total -> DownloadState.FAILED
                        else -> DownloadState.COMPLETE
                    }
                }
            }
        } catch (_: IOException) {
            // A read error caused by a pause leaves the partial file in place for resuming.
            finalState = when {
                job.stopRequested && job.stopReason == StopReason.CANCEL -> {
                    partFile.delete()
                    finalFile.delete()
                    DownloadState.IDLE
                }
                job.stopRequested -> DownloadState.PAUSED
                else -> DownloadState.FAILED
            }
        } finally {
            conn?.disconnect()
            // clear() takes the job out first, so a cleared download writes nothing back.
            if (jobs.remove(app.id, job)) {
                // PAUSED and FAILED keep the live counters so progress still shows the last
                // position.
                if (finalState == DownloadState.COMPLETE || finalState == DownloadState.IDLE) {
                    liveBytes.remove(app.id)
                    liveTotal.remove(app.id)
                }
                persistProgress(context, app.id, downloaded, total)
                setState(context, app.id, finalState)
            }
            // Listeners are told even when clear removed the job and no state was written.
            notifyChanged(app.id)
        }
    }

    /**
     * With no running job but a stored DOWNLOADING state, the state is switched to PAUSED here.
     */
    fun pause(context: Context, appId: String) {
        val job = jobs[appId]
        if (job != null) {
            job.stopReason = StopReason.PAUSE
            // The reason is written before the flag, so the thread sees the right reason once it
            // sees the flag.
            job.stopRequested = true
        } else if (state(context, appId) == DownloadState.DOWNLOADING) {
            setState(context, appId, DownloadState.PAUSED)
            notifyChanged(appId)
        }
    }

    /**
     * With a running job the thread deletes the files and stores IDLE itself; otherwise this does
     * it directly.
     */
    fun cancelForApp(context: Context, app: StoreApp) {
        val job = jobs[app.id]
        if (job != null) {
            job.stopReason = StopReason.CANCEL
            job.stopRequested = true
        } else {
            partFile(context, app).delete()
            apkFile(context, app).delete()
            liveBytes.remove(app.id)
            liveTotal.remove(app.id)
            val appCtx = context.applicationContext
            setState(appCtx, app.id, DownloadState.IDLE)
            notifyChanged(app.id)
        }
    }

    /** Deletes a completed APK and resets the state to idle. */
    fun resetAfterInstall(context: Context, app: StoreApp) {
        // Calls in any other state are ignored.
        if (state(context, app.id) != DownloadState.COMPLETE) return
        apkFile(context, app).delete()
        liveBytes.remove(app.id)
        liveTotal.remove(app.id)
        val appCtx = context.applicationContext
        setState(appCtx, app.id, DownloadState.IDLE)
        notifyChanged(app.id)
    }

    /** Stops any running job and forgets all stored download data for the app. */
    fun clear(context: Context, appId: String) {
        // Removing the job first makes the thread's own removal fail, so it stores no state; as a
        // cancel, it still deletes the files.
        jobs.remove(appId)?.let {
            it.stopReason = StopReason.CANCEL
            it.stopRequested = true
        }
        liveBytes.remove(appId)
        liveTotal.remove(appId)
        prefs(context).edit()
            .remove("state_$appId")
            .remove("bytes_$appId")
            .remove("total_$appId")
            .remove("url_$appId")
            .remove("vc_$appId")
            .apply()
    }

    /**
     * Tells the download thread whether a stop keeps the partial file (PAUSE) or discards it
     * (CANCEL).
     */
    private enum class StopReason { PAUSE, CANCEL }

    /**
     * Both fields are volatile because the UI thread writes them and the download thread reads
     * them.
     */
    private class Job {
        @Volatile
        var stopRequested = false

        @Volatile
        var stopReason = StopReason.PAUSE
    }
}

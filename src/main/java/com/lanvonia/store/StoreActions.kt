/*
 * Decides which single action a store listing offers and carries it out, combining the installed
 * version from PackageManager with the download state kept by AppDownloader. stateFor is the hub:
 * primaryAction and actionLabel both call it and branch on the resulting AppState, so the button
 * text and the tap behaviour stay in step. Download calls are forwarded to AppDownloader.
 * Installing, uninstalling and opening go through system intents, with a detour to settings
 * whenever installs from unknown sources are not yet allowed for this app.
 */
package com.lanvonia.store

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File

object StoreActions {

    /**
     * Returns null only when the package is not installed. From Android P on it reads the long
     * version code; on earlier releases it widens the int versionCode to Long.
     */
    fun installedVersionCode(context: Context, packageName: String): Long? {
        return try {
            val info = context.packageManager.getPackageInfo(packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
            else @Suppress("DEPRECATION") info.versionCode.toLong()
        } catch (_: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * The checks run in a fixed order. A listing without a download is COMING_SOON even when the
     * app is installed, and an installed version at or above the listed one wins over any download
     * state. For example, installed 12 against listed 12 gives INSTALLED, while installed 11 falls
     * through to the download state and, with no download, to UPDATE_AVAILABLE.
     */
    fun stateFor(context: Context, app: StoreApp): AppState {
        if (!app.hasDownload) return AppState.COMING_SOON
        val installed = installedVersionCode(context, app.packageName)
        if (installed != null && installed >= app.versionCode) {
            // This query has a side effect: every evaluation that reaches INSTALLED calls
            // resetAfterInstall, including calls made from actionLabel.
            AppDownloader.resetAfterInstall(context, app)
            return AppState.INSTALLED
        }
        return when (AppDownloader.state(context, app.id)) {
            DownloadState.DOWNLOADING -> AppState.DOWNLOADING
            DownloadState.PAUSED -> AppState.PAUSED
            // COMPLETE counts as ready only if isDownloaded also confirms the file; otherwise it
            // falls back to the same installed-or-not choice as the other states.
            DownloadState.COMPLETE -> when {
                AppDownloader.isDownloaded(context, app) -> AppState.READY_TO_INSTALL
                installed != null -> AppState.UPDATE_AVAILABLE
                else -> AppState.NOT_INSTALLED
            }
            else -> when {
                installed != null -> AppState.UPDATE_AVAILABLE
                else -> AppState.NOT_INSTALLED
            }
        }
    }

    fun openApp(context: Context, app: StoreApp) {
        val launch = context.packageManager.getLaunchIntentForPackage(app.packageName)
        if (launch != null) {
            context.startActivity(launch)
        } else {
            ToastHelper.show(context, ToastHelper.Type.ERROR, context.getString(R.string.could_not_open, app.name))
        }
    }

    fun apkFile(context: Context, app: StoreApp): File = AppDownloader.apkFile(context, app)

    /**
     * Older location of the downloaded package, named from the app id and version name, in the
     * app-specific Downloads folder or in internal files when that is unavailable. startDownload
     * deletes it before each new download.
     */
    private fun legacyApkFile(context: Context, app: StoreApp): File {
        val downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: context.filesDir
        return File(downloadsDir, "${app.id}-${app.versionName}.apk")
    }

    fun isDownloading(context: Context, app: StoreApp): Boolean =
        AppDownloader.isDownloading(context, app.id)

    fun downloadProgress(context: Context, app: StoreApp): Int =
        AppDownloader.progress(context, app.id)

    fun isDownloaded(context: Context, app: StoreApp): Boolean =
        AppDownloader.isDownloaded(context, app)

    fun startDownload(context: Context, app: StoreApp) {
        val url = app.downloadUrl()
        if (url.isNullOrBlank()) {
            ToastHelper.show(context, ToastHelper.Type.ERROR, context.getString(R.string.no_download_link, app.name))
            return
        }
        // Without install permission the user is sent to this app's unknown-sources settings and
        // no download starts; the action has to be triggered again afterwards.
        if (!canInstallFromUnknownSources(context)) {
            ToastHelper.show(context, ToastHelper.Type.ERROR, R.string.allow_install_first, true)
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                data = Uri.parse("package:${context.packageName}")
            }
            context.startActivity(intent)
            return
        }
        legacyApkFile(context, app).delete()
        AppDownloader.start(context, app, true)
        ToastHelper.show(context, ToastHelper.Type.INFO, context.getString(R.string.downloading_app, app.name))
    }

    /**
     * Resuming repeats every check in startDownload and calls AppDownloader.start again with the
     * same arguments.
     */
    fun resumeDownload(context: Context, app: StoreApp) {
        startDownload(context, app)
    }

    fun pauseDownload(context: Context, app: StoreApp) {
        AppDownloader.pause(context, app.id)
    }

    fun cancelDownload(context: Context, app: StoreApp) {
        AppDownloader.cancelForApp(context, app)
    }

    /**
     * startDownload and installDownloaded both check this before doing anything else.
     */
    fun canInstallFromUnknownSources(context: Context): Boolean =
        context.packageManager.canRequestPackageInstalls()

    fun installDownloaded(context: Context, app: StoreApp) {
        if (!canInstallFromUnknownSources(context)) {
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                data = Uri.parse("package:${context.packageName}")
            }
            context.startActivity(intent)
            ToastHelper.show(context, ToastHelper.Type.ERROR, R.string.allow_install_again, true)
            return
        }

        // The file checked here is AppDownloader's location, not the legacy one.
        val file = apkFile(context, app)
        if (!file.exists()) {
            ToastHelper.show(context, ToastHelper.Type.ERROR, R.string.download_apk_first)
            return
        }

        // The authority must match a FileProvider declared as packageName.fileprovider, or
        // getUriForFile throws. The read grant lets the system installer open the content URI, and
        // NEW_TASK allows starting from a non-Activity context.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun uninstallApp(context: Context, app: StoreApp) {
        // ACTION_DELETE with a package URI opens the system's uninstall confirmation; nothing here
        // learns whether the user confirmed.
        val intent = Intent(Intent.ACTION_DELETE).apply {
            data = Uri.parse("package:${app.packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Each state maps to one action. DOWNLOADING only shows an error toast, and COMING_SOON
     * prefers the listing's own text over the generic string.
     */
    fun primaryAction(context: Context, app: StoreApp) {
        when (stateFor(context, app)) {
            AppState.NOT_INSTALLED, AppState.UPDATE_AVAILABLE -> startDownload(context, app)
            AppState.DOWNLOADING ->
                ToastHelper.show(context, ToastHelper.Type.ERROR, R.string.download_in_progress)
            AppState.PAUSED -> resumeDownload(context, app)
            AppState.READY_TO_INSTALL -> installDownloaded(context, app)
            AppState.INSTALLED -> openApp(context, app)
            AppState.COMING_SOON ->
                ToastHelper.show(
                    context,
                    ToastHelper.Type.INFO,
                    app.displayComingSoon() ?: context.getString(R.string.coming_soon),
                    true
                )
        }
    }

    /**
     * Labels mirror primaryAction. NOT_INSTALLED and READY_TO_INSTALL share the install label,
     * though the first starts a download and the second launches the installer.
     */
    fun actionLabel(context: Context, app: StoreApp): String {
        return when (stateFor(context, app)) {
            AppState.NOT_INSTALLED -> context.getString(R.string.install)
            AppState.UPDATE_AVAILABLE -> context.getString(R.string.update)
            AppState.DOWNLOADING -> context.getString(R.string.downloading)
            AppState.PAUSED -> context.getString(R.string.resume_download)
            AppState.READY_TO_INSTALL -> context.getString(R.string.install)
            AppState.INSTALLED -> context.getString(R.string.open)
            AppState.COMING_SOON -> context.getString(R.string.coming_soon)
        }
    }
}

/*
 * Application subclass that, at process start, applies the saved light or dark preference and then
 * installs a default uncaught exception handler. That handler writes a plain-text crash report to
 * the app's private files directory and then passes the crash on. The companion holds the
 * preference names and theme values that applySavedThemeMode reads.
 */
package com.lanvonia.store

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LanvoniaStoreApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Runs before any activity is created, so the first screen already uses the saved night
        // mode.
        applySavedThemeMode(this)
        installCrashHandler()
    }

    /** Write any uncaught crash to a file, then pass it on to the previous handler. */
    private fun installCrashHandler() {
        // Captured before replacing it so the new handler can chain to whatever was installed
        // earlier.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                writeCrashReport(thread, throwable)
            } catch (ignored: Exception) {
            }
            try {
                previous?.uncaughtException(thread, throwable)
            } catch (ignored: Exception) {
            }
            // With no earlier handler the process is killed explicitly instead of being left alive
            // after the crash.
            if (previous == null) {
                android.os.Process.killProcess(android.os.Process.myPid())
            }
        }
    }

    private fun writeCrashReport(thread: Thread, throwable: Throwable) {
        val (version, code) = try {
            // API 33 and above use the PackageInfoFlags overload; older versions use the
            // deprecated int overload.
            val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION") packageManager.getPackageInfo(packageName, 0)
            }
            (pi.versionName ?: "?") to (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toString() else pi.versionCode.toString())
        } catch (e: Exception) {
            "?" to "?"
        }
        // Locale.US keeps digits and format stable whatever the device language; the time is in
        // the device's time zone.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        val sw = StringWriter()
        throwable.printStackTrace(PrintWriter(sw))
        val report = buildString {
            appendLine("Sample Store crash report")
            appendLine("Time: $time")
            appendLine("App version: $version ($code)")
            appendLine("Android: ${Build.VERSION.SDK_INT} (${Build.VERSION.RELEASE})")
            appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
            appendLine("Thread: ${thread.name}")
            appendLine()
            append(sw.toString())
        }
        // writeText overwrites the file, so only the most recent crash is kept.
        File(filesDir, CRASH_REPORT_FILE).writeText(report)
    }

    companion object {
        const val CRASH_REPORT_FILE = "crash-report.txt"

        const val PREFS_UI = "ui"
        const val KEY_THEME_MODE = "theme_mode"
        const val THEME_SYSTEM = "system"
        const val THEME_LIGHT = "light"
        const val THEME_DARK = "dark"

        /** Apply the saved dark/light preference. */
        fun applySavedThemeMode(context: Context) {
            // The default is THEME_SYSTEM, and any unrecognized stored value also ends in
            // MODE_NIGHT_FOLLOW_SYSTEM.
            val mode = context.getSharedPreferences(PREFS_UI, Context.MODE_PRIVATE)
                .getString(KEY_THEME_MODE, THEME_SYSTEM) ?: THEME_SYSTEM
            val night = when (mode) {
                THEME_DARK -> AppCompatDelegate.MODE_NIGHT_YES
                THEME_LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
            AppCompatDelegate.setDefaultNightMode(night)
        }
    }
}

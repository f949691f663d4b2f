/*
 * Builds the store's catalog from JSON, taking the hosted copy when it can be fetched and the copy
 * bundled in the app's assets otherwise. The parse method turns JSON text into a Catalog and
 * always marks it as not remote. The loadBundled method reads the asset and hands it to parse. The
 * load method fetches over HTTP on a background thread and marks a successful result as remote. If
 * that fails it falls back to loadBundled, then to an empty catalog. The outcome is posted through
 * the shared main-thread handler.
 */
package com.lanvonia.store

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/** Loads the app catalog — remote copy first, falling back to the bundled asset. */
object CatalogLoader {

    /** Public URL of the hosted catalog. */
    const val REMOTE_URL =
        "https://store.example/example-apps/main/catalog.json"

    /**
     * Shared by every load call so that results reach callers on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The string at [key], or null when the key is missing or explicitly null. */
    private fun JSONObject.optStringOrNull(key: String): String? =
        if (has(key) && !isNull(key)) optString(key) else null

    /**
     * Throws if the text is not a JSON object; a missing or non-array "apps" field instead gives a
     * catalog with no apps.
     */
    fun parse(jsonText: String): Catalog {
        val root = JSONObject(jsonText)
        val arr = root.optJSONArray("apps") ?: JSONArray()
        val apps = ArrayList<StoreApp>(arr.length())
        for (i in 0 until arr.length()) {
            // getJSONObject throws when an entry is not an object, which aborts the whole parse
            // rather than skipping the entry.
            val o = arr.getJSONObject(i)

            val screens = ArrayList<String>()
            // optString converts each element to text, and a missing array leaves the list empty.
            o.optJSONArray("screenshots")?.let { s ->
                for (j in 0 until s.length()) screens.add(s.optString(j))
            }
            val notes = ArrayList<String>()
            o.optJSONArray("whatsNew")?.let { n ->
                for (j in 0 until n.length()) notes.add(n.optString(j))
            }
            val notesUr = ArrayList<String>()
            o.optJSONArray("whatsNewUr")?.let { n ->
                for (j in 0 until n.length()) notesUr.add(n.optString(j))
            }

            // Plain optString yields an empty string for absent keys, while optStringOrNull keeps
            // absence as null. iconColor2 falls back to iconColor: with only iconColor "#123456"
            // both are "#123456", and with neither they are "#0E9594" and "#0B2545".
            apps.add(
                StoreApp(
                    id = o.optString("id"),
                    name = o.optString("name"),
                    nameUr = o.optStringOrNull("nameUr"),
                    tagline = o.optString("tagline"),
                    description = o.optString("description"),
                    developer = o.optString("developer", "Alex Example"),
                    category = o.optString("category"),
                    packageName = o.optString("packageName"),
                    versionName = o.optString("versionName"),
                    versionCode = o.optLong("versionCode", 0),
                    sizeBytes = o.optLong("sizeBytes", 0),
                    iconColor = o.optString("iconColor", "#0E9594"),
                    iconColor2 = o.optString("iconColor2", o.optString("iconColor", "#0B2545")),
                    iconLetter = o.optString("iconLetter", "?"),
                    iconUrl = o.optStringOrNull("iconUrl"),
                    screenshots = screens,
                    featured = o.optBoolean("featured", false),
                    whatsNew = notes,
                    apkUrl = o.optStringOrNull("apkUrl"),
                    apkUrlArm64 = o.optStringOrNull("apkUrlArm64"),
                    apkUrlArmv7 = o.optStringOrNull("apkUrlArmv7"),
                    comingSoon = o.optStringOrNull("comingSoon"),
                    minSdk = o.optInt("minSdk", 21),
                    taglineUr = o.optStringOrNull("taglineUr"),
                    descriptionUr = o.optStringOrNull("descriptionUr"),
                    categoryUr = o.optStringOrNull("categoryUr"),
                    whatsNewUr = notesUr,
                    comingSoonUr = o.optStringOrNull("comingSoonUr"),
                )
            )
        }
        // fromRemote is false here, whatever the source of the text; catalogVersion defaults to 1.
        return Catalog(
            apps = apps,
            updated = root.optString("updated", ""),
            fromRemote = false,
            catalogVersion = root.optInt("catalogVersion", 1),
            storeName = root.optString("storeName", "Alex Example Apps"),
            tagline = root.optString("tagline", ""),
        )
    }

    /** Offline catalog from the APK's bundled asset. */
    fun loadBundled(context: Context): Catalog {
        // A missing asset throws here, and the exception reaches the caller.
        val text = context.assets.open("catalog.json")
            .bufferedReader(Charsets.UTF_8).use { it.readText() }
        return parse(text)
    }

    /**
     * Try the remote catalog; on any failure fall back to the bundled asset so
     * the store always renders. [onResult] is delivered on the main thread.
     */
    fun load(context: Context, onResult: (Catalog) -> Unit) {
        // Network and asset reads run on a new thread because Android rejects network access on
        // the main thread.
        Thread {
            val remote: Catalog? = try {
                val conn = URL(REMOTE_URL).openConnection() as HttpURLConnection
                // Each timeout is 8 seconds, so a stalled server can delay the fallback by up to
                // about 16 seconds.
                conn.connectTimeout = 8000
                conn.readTimeout = 8000
                conn.setRequestProperty("Accept", "application/json")
                // Reading responseCode sends the request, and any status other than 200 leads to
                // the bundled fallback.
                val result = if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    val text = BufferedReader(InputStreamReader(conn.inputStream)).use { it.readText() }
                    // parse always reports fromRemote = false, so the network origin is marked
                    // here.
                    parse(text).copy(fromRemote = true)
                } else null
                conn.disconnect()
                result
            } catch (e: Exception) {
                null
            }

            // The second fallback means onResult still receives a catalog even when the asset
            // cannot be read or parsed.
            val result = remote ?: try {
                loadBundled(context)
            } catch (e: Exception) {
                Catalog(emptyList(), "", fromRemote = false)
            }
            // Each load call posts exactly one result.
            mainHandler.post { onResult(result) }
        }.start()
    }
}

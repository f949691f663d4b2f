/*
 * Reads catalog.json from a GitHub repository through the Contents API and writes it back as a
 * commit, authenticating with a token kept in private SharedPreferences. load and publish each
 * start a new thread that opens a connection, checks the HTTP status and wraps the outcome in a
 * Result. That Result is then posted to the main looper through the shared mainHandler, so
 * callbacks run on the main thread. The sha returned by load must be handed to publish, and
 * githubError turns failing status codes into localized messages.
 */
package com.lanvonia.store

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads and publishes `catalog.json` straight to the GitHub repo through the GitHub
 * Contents API. No backend: each publish is one commit made with the admin's
 * personal access token.
 *
 * All network work runs off the main thread; results are delivered back on the main
 * thread. The token is stored only on this device (SharedPreferences).
 */
object GitHubCatalog {

    /**
     * API_URL repeats this repository path as a literal, so changing one does not change the
     * other.
     */
    const val REPO = "sample-owner/sample-store"
    private const val API_URL =
        "https://api.github.com/repos/sample-owner/sample-store/contents/catalog.json"

    /**
     * Preferences file name and key under which the token is stored; getToken, saveToken and
     * clearToken must all use the same pair.
     */
    private const val PREFS = "admin"
    private const val KEY_PAT = "github_pat"

    /**
     * Pairs the parsed catalog with the blob sha of the file it came from; that sha is the one to
     * pass to publish.
     */
    data class RemoteCatalog(val catalog: Catalog, val sha: String)
    /**
     * newSha is the blob sha of the file after the commit and can be used for the next publish,
     * while commitSha may be empty if the response lacks a commit object.
     */
    data class Published(val newSha: String, val commitSha: String)

    /**
     * Created when the object is first used and shared by load and publish to deliver results on
     * the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // --- token storage -------------------------------------------------------

    fun getToken(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_PAT, null)?.takeIf { it.isNotBlank() }

    /**
     * Trims whitespace before saving; apply writes asynchronously, so the value is visible in
     * memory at once but reaches disk later.
     */
    fun saveToken(context: Context, token: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_PAT, token.trim()).apply()
    }

    /**
     * After removal getToken returns null; it also returns null for a stored blank string.
     */
    fun clearToken(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().remove(KEY_PAT).apply()
    }

    /** Masked preview of the token, e.g. •••• 1a2B */
    fun tokenTail(token: String): String = "•••• " + token.takeLast(4)

    // --- API calls ------------------------------------------------------------

    /** GET the current catalog + its blob SHA (the optimistic-lock token). */
    fun load(context: Context, token: String, onResult: (Result<RemoteCatalog>) -> Unit) {
        // A new thread per call, so two quick calls run concurrently and their callbacks may
        // arrive in either order.
        Thread {
            // Any exception below, including JSON parsing and Base64 errors, becomes
            // Result.failure rather than crashing the thread.
            val result = runCatching {
                val conn = openConnection(token, "GET")
                val code = conn.responseCode
                // Only 200 counts as success; any other code is turned into a message read from
                // the error stream.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw Exception(githubError(context, conn, code))
                }
                val text = readAll(conn)
                conn.disconnect()
                val body = JSONObject(text)
                // Missing fields default to an empty string so they fall into the blank check
                // below instead of throwing.
                val contentB64 = body.optString("content", "")
                val sha = body.optString("sha", "")
                if (contentB64.isBlank() || sha.isBlank()) {
                    throw Exception("GitHub returned an unexpected response.")
                }
                // The content field can contain line breaks, which are stripped before decoding.
                val clean = contentB64.replace(Regex("\\s"), "")
                val json = String(Base64.decode(clean, Base64.DEFAULT), Charsets.UTF_8)
                RemoteCatalog(CatalogLoader.parse(json), sha)
            }
            mainHandler.post { onResult(result) }
        }.start()
    }

    /** Commit + push a new catalog, guarded by its SHA from [load]. */
    fun publish(
        context: Context,
        token: String,
        catalog: Catalog,
        sha: String,
        onResult: (Result<Published>) -> Unit
    ) {
        Thread {
            val result = runCatching {
                val body = JSONObject().apply {
                    put("message", "Update catalogue via Sample Store console")
                    val bytes = catalog.toJsonText().toByteArray(Charsets.UTF_8)
                    // NO_WRAP keeps the encoded body on one line; DEFAULT would insert line
                    // breaks.
                    put("content", Base64.encodeToString(bytes, Base64.NO_WRAP))
                    // If the file changed since load, this sha no longer matches and GitHub
                    // answers 409, which githubError maps to github_error_409.
                    put("sha", sha)
                }
                val conn = openConnection(token, "PUT")
                // Request properties and doOutput must be set before outputStream is opened,
                // because opening it connects.
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use {
                    it.write(body.toString().toByteArray(Charsets.UTF_8))
                }
                // Reading responseCode after the body is written sends the request and waits for
                // the reply.
                val code = conn.responseCode
                // 200 means an existing file was updated; 201 means the file was created.
                if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
                    val text = readAll(conn)
                    conn.disconnect()
                    val resp = JSONObject(text)
                    val newSha = resp.optJSONObject("content")?.optString("sha", "") ?: ""
                    val commitSha = resp.optJSONObject("commit")?.optString("sha", "") ?: ""
                    // A missing new sha fails the publish, but an empty commit sha is accepted.
                    if (newSha.isBlank()) {
                        throw Exception("GitHub accepted the publish but returned no new version.")
                    }
                    Published(newSha, commitSha)
                } else {
                    throw Exception(githubError(context, conn, code))
                }
            }
            mainHandler.post { onResult(result) }
        }.start()
    }

    // --- helpers --------------------------------------------------------------

    private fun openConnection(token: String, method: String): HttpURLConnection =
        (URL(API_URL).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            // Both timeouts are in milliseconds, so a stalled connect or read fails after 15
            // seconds.
            connectTimeout = 15000
            readTimeout = 15000
            setRequestProperty("Authorization", "token $token")
            setRequestProperty("Accept", "application/vnd.github+json")
            setRequestProperty("User-Agent", "SampleStore-Console/1.0")
        }

    /**
     * InputStreamReader uses the platform default charset, which is UTF-8 on Android.
     */
    private fun readAll(conn: HttpURLConnection): String =
        BufferedReader(InputStreamReader(conn.inputStream)).use { it.readText() }

    /**
     * Tries to read the JSON "message" from the error body; a null stream gives "", and
     * JSONObject("") throws, so detail ends up empty.
     */
    private fun githubError(context: Context, conn: HttpURLConnection, code: Int): String {
        val detail = try {
            val err = conn.errorStream?.let { stream ->
                BufferedReader(InputStreamReader(stream)).use { it.readText() }
            } ?: ""
            JSONObject(err).optString("message", "")
        } catch (e: Exception) {
            ""
        }
        // Status codes 401, 403, 404 and 409 map to fixed strings; for example, a 500 with body
        // {"message":"Server Error"} yields github_error_generic filled with "500" and "Server
        // Error".
        return when (code) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> context.getString(R.string.github_error_401)
            HttpURLConnection.HTTP_FORBIDDEN -> context.getString(R.string.github_error_403)
            HttpURLConnection.HTTP_NOT_FOUND -> context.getString(R.string.github_error_404)
            HttpURLConnection.HTTP_CONFLICT -> context.getString(R.string.github_error_409)
            // HttpURLConnection has no constant for 422, so the literal is used.
            422 -> context.getString(
                R.string.github_error_422,
                detail.ifBlank { "Check the catalogue content." }
            )
            else -> context.getString(
                R.string.github_error_generic,
                code.toString(),
                detail.ifBlank { "Check the connection and try again." }
            )
        }
    }
}

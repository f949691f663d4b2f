package com.lanvonia.store

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Path
import java.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** The stand-in from stubs/, started once per test JVM on this machine (the hosts file points the app here). */
object Stand {
    const val TOKEN = "stub-token"
    val server: StubServer by lazy { StubServer.start(443, Path.of("stubs"), TOKEN) }
}

/** Runs the main looper until [done] holds; the app's network work runs on its own threads. */
fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Replaces the stand-in's stored catalogue through its contents API, as another client would; reset() undoes it. */
fun storeCatalogueText(text: String) {
    fun call(method: String) = (URL("https://api.github.com/repos/sample-owner/sample-store/contents/catalog.json")
        .openConnection() as HttpURLConnection).apply {
        requestMethod = method
        setRequestProperty("Authorization", "token ${Stand.TOKEN}")
    }
    val sha = JSONObject(call("GET").inputStream.reader().readText()).getString("sha")
    val put = call("PUT").apply { doOutput = true }
    put.outputStream.use {
        it.write(JSONObject().put("message", "test").put("sha", sha)
            .put("content", Base64.getEncoder().encodeToString(text.toByteArray())).toString().toByteArray())
    }
    assertEquals(200, put.responseCode)
}

/**
 * SelfUpdate is one object per JVM: a prompt left showing or a "later" in another test would hide
 * prompts. FileProvider caches the first test's cache dir as its root.
 */
fun forgetProcessState() {
    for (name in listOf("updateDialog", "updateDialogVersionCode", "dismissedVersionCode", "activeInfo")) {
        SelfUpdate::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}

/** The rows of the screen's R.id.recycler list, all laid out on a tall page. */
fun rows(a: Activity): List<View> {
    val rv = a.findViewById<RecyclerView>(R.id.recycler)
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 8000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

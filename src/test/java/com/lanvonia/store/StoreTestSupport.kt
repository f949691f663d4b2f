package com.lanvonia.store

import android.os.Looper
import java.nio.file.Path
import stubs.StubServer
import org.robolectric.Shadows.shadowOf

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

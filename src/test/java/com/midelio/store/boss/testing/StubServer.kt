/*
 * Shared test helpers. StubServer starts one BiServer per sandbox on the port named by the
 * boss.api.bi.url property. idleUntil polls a condition while pumping the main looper. X5Settled
 * holds back each test's end until the TbsHandlerThread goes idle.
 */
package com.midelio.store.boss.testing

import android.os.Looper
import biserver.BiServer
import java.net.BindException
import java.net.URI
import java.nio.file.Path
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf

/** The stand-in BI server on the port the app's base URLs name (surefire sets them), started once. */
object StubServer {
    private var server: BiServer? = null

    val url: String get() = System.getProperty("boss.api.bi.url")

    /** Starts the server on its data file, or on another (its latest version no newer than the app's). */
    fun start(data: String = "stubs/biserver/bi-data.tsv") {
        // Later calls within the same sandbox return at once, so every setUp can call start.
        if (server != null) return
        try {
            // After a BindException, server stays null, so a later start tries again and stop has
            // nothing to stop.
            server = BiServer.start(URI(url).port, Path.of(data))
        } catch (e: BindException) {
            // another Robolectric sandbox of this run already serves the port
        }
    }

    fun stop() {
        server?.stop()
        server = null
    }
}

/** Runs the main looper until [done] holds (requests run on other threads), for at most 10 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        // Each round runs whatever is queued on the main looper, then sleeps 10 ms so other
        // threads can post more work.
        Thread.sleep(10)
    }
}

/**
 * Lets the X5 SDK's background thread (started by App.onCreate) finish before Robolectric resets the
 * test's state: a preference write it waits for would otherwise be dropped, and the next App.onCreate
 * would wait for that thread forever.
 */
class X5Settled : TestWatcher() {
    override fun finished(description: Description) {
        val end = System.currentTimeMillis() + 5_000
        // The thread counts as busy while nativePollOnce is absent from its stack, meaning it is
        // not parked waiting for messages. After 5 s the wait ends regardless.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().any { (thread, stack) ->
                thread.name == "TbsHandlerThread" && stack.none { it.methodName == "nativePollOnce" }
            }) Thread.sleep(10)
    }
}

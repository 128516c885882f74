package com.midelio.store.boss.testing

import android.os.Looper
import biserver.BiServer
import java.net.BindException
import java.net.URI
import java.nio.file.Path
import org.robolectric.Shadows.shadowOf

/** The stand-in BI server on the port the app's base URLs name (surefire sets them), started once. */
object StubServer {
    private var server: BiServer? = null

    val url: String get() = System.getProperty("boss.api.bi.url")

    fun start() {
        if (server != null) return
        try {
            server = BiServer.start(URI(url).port, Path.of("stubs/biserver/bi-data.tsv"))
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
        Thread.sleep(10)
    }
}

/*
 * Follows ApkUpdater from startDownload through the system DownloadManager to either the install
 * intent or a failure toast. setUp starts a download of the server's APK. Each case then plays the
 * DownloadManager by editing the shadow request's status and sizes and sending the completion
 * broadcast, while idleUntil waits for the downloading, progress and readyToInstall flows to
 * follow.
 */
package app.update

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.test.core.app.ApplicationProvider
import com.midelio.store.boss.testing.StubServer
import com.midelio.store.boss.testing.X5Settled
import com.midelio.store.boss.testing.idleUntil
import host.AppHost
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** The APK download, its progress, and the install through the FileProvider. */
@RunWith(RobolectricTestRunner::class)
class ApkUpdaterTest {
    @get:Rule
    val x5 = X5Settled()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val dm get() = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Finds the shadow of the request that the updater enqueued under its downloadId, so its
     * status and byte counts can be set by hand.
     */
    private fun request() = shadowOf(shadowOf(dm).getRequest(ApkUpdater.downloadId))

    @Before
    fun setUp() {
        StubServer.start()
        // as on a phone, the public Download folder lies in external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        ApkUpdater.startDownload(app, StubServer.url + "apk/boss-1.0.1.apk")
        assertTrue(ApkUpdater.downloading.value)
    }

    @Test
    fun progressThenCompletionInstallsThroughTheFileProvider() {
        request().apply { status = DownloadManager.STATUS_RUNNING; totalSize = 2048; bytesSoFar = 512 }
        // Progress is bytes so far over the total size as a percentage: 512 of 2048 gives 25.
        idleUntil { ApkUpdater.progress.value == 25 }

        val apk = File(Uri.parse(request().destination.toString()).path!!)
        apk.parentFile!!.mkdirs()
        // Writing the file at the request's destination before reporting success gives the install
        // step a real file to hand out.
        apk.writeBytes(ByteArray(2048))
        request().apply { status = DownloadManager.STATUS_SUCCESSFUL; bytesSoFar = 2048 }
        // The broadcast carries the updater's own downloadId, which is what matches it to this
        // download.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ApkUpdater.downloadId))
        idleUntil { ApkUpdater.readyToInstall.value }
        assertFalse(ApkUpdater.downloading.value)
        // The install is an ACTION_VIEW with the APK MIME type on a FileProvider content URI, with
        // read permission granted so the installer can open a file the app owns.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.midelio.store.boss.fileprovider/download/boss_update.apk", install.dataString)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun aFailedDownloadStopsAndSaysSo() {
        request().status = DownloadManager.STATUS_FAILED
        // the system sends the completion broadcast for a failed download too
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ApkUpdater.downloadId))
        // A failure clears downloading without ever setting readyToInstall or starting an
        // activity, and it leaves progress null. The toast is only visible after AppHost.settle.
        idleUntil { !ApkUpdater.downloading.value }
        AppHost.settle()
        assertFalse(ApkUpdater.readyToInstall.value)
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(ApkUpdater.progress.value)
        assertEquals("下载失败", AppHost.texts(ShadowToast.getLatestToast().view!!).single())
    }
}

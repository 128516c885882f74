/*
 * Runs one of several unrelated actions chosen by mode, after casting first and second to the
 * types that action needs; a mismatched pair throws ClassCastException. Mode 0 opens the QR scan
 * screen, mode 1 links the back dispatcher to the platform's back events, and mode 2 logs and
 * rethrows a fragment strict mode violation. Mode 3 blocks its thread, polling DownloadManager and
 * writing progress, downloading and readyToInstall on ApkUpdater until the download ends, then
 * starts installation. Mode 5 forwards a typeface to a font callback. Every other mode packs a
 * barcode result into an Intent and finishes the capture activity.
 */
package com.midelio.store.boss.ui.main

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.Violation
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.zxing.ResultMetadataType
import com.midelio.store.boss.ui.scan.QrCodeScanActivity
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureActivity
import com.google.zxing.client.android.Intents
import app.update.ApkUpdater
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Runnable shared by several unrelated callbacks: [mode] selects the action,
 * [first] and [second] carry its arguments.
 */
class TaskDispatchRunnable(val mode: Int, val first: Any?, val second: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // There is no branch for mode 4; it and any unlisted value reach the barcode branch at the
        // end.
        when (mode) {
            0 -> {
                val scanLauncherState = first as MutableState<ActivityResultLauncher<Intent>?>
                val context = second as Context
                try {
                    val scanActivityLauncher = scanLauncherState.value
                    // With a launcher, the scan result comes back through it; the fallback below
                    // starts the activity without any result delivery.
                    if (scanActivityLauncher != null) {
                        scanActivityLauncher.launch(Intent(context, QrCodeScanActivity::class.java))
                        LogUtils.d("WebViewJSInterface", "已启动二维码扫描界面（通过 launcher）")
                    } else {
                        LogUtils.w("WebViewJSInterface", "Launcher 未初始化，使用基础方法")
                        val intent = Intent(context, QrCodeScanActivity::class.java).apply {
                            // NEW_TASK lets startActivity work when the context is not an
                            // Activity.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    // Failures such as a missing activity are only logged; nothing is reported to
                    // the caller.
                    LogUtils.e("WebViewJSInterface", "启动二维码扫描失败: ${e.message}", e)
                }
            }
            1 -> {
                // An observer added late still receives the events that bring it to the
                // lifecycle's current state, so ON_CREATE is seen even after creation.
                val activity = first as ComponentActivity
                val dispatcher = second as OnBackPressedDispatcher
                // Once the activity is created, the dispatcher also receives the platform's back
                // events (API 33+).
                activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
                        dispatcher.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
                    }
                })
            }
            2 -> {
                val fragmentName = first as String
                val violation = second as Violation
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $fragmentName", violation)
                // Rethrowing ends the thread running this with the violation itself.
                throw violation
            }
            3 -> {
                val manager = first as DownloadManager
                val context = second as Context
                // The loop blocks the calling thread with sleep, so it must not run on the main
                // thread.
                val progress = ApkUpdater.progress
                // Polls the download every 500 ms while it is still running
                while (true) {
                    val isDownloading = ApkUpdater.downloading
                    // The loop ends only here or in the SUCCESSFUL and FAILED branches; clearing
                    // downloading or resetting downloadId elsewhere stops it.
                    if (!isDownloading.value || ApkUpdater.downloadId == -1L) {
                        return
                    }
                    var cursor: Cursor? = null
                    try {
                        cursor = manager.query(DownloadManager.Query().setFilterById(ApkUpdater.downloadId))
                        // An empty cursor, such as after the download was removed, writes nothing
                        // and polling continues while downloading stays true.
                        if (cursor.moveToFirst()) {
                            // Other statuses, such as paused, leave progress unchanged and keep
                            // polling.
                            when (cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
                                DownloadManager.STATUS_PENDING -> progress.value = 0
                                DownloadManager.STATUS_RUNNING -> {
                                    val soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                    val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                                    // The total is -1 until the size is known; progress then stays
                                    // 0.
                                    if (total > 0L) {
                                        // Computed in Long and truncated: 3500000 of 7000000 bytes
                                        // gives 50, and 999 of 1000 gives 99.
                                        val percent = (100 * soFar / total).toInt().coerceIn(0, 100)
                                        progress.value = percent
                                        LogUtils.d("ApkDownloadManager", "下载中: $soFar / $total = $percent%")
                                    } else {
                                        progress.value = 0
                                    }
                                }
                                DownloadManager.STATUS_SUCCESSFUL -> {
                                    val soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                                    val total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                                    if (total > 0L) {
                                        val percent = (100 * soFar / total).toInt().coerceIn(0, 100)
                                        progress.value = percent
                                        LogUtils.d("ApkDownloadManager", "下载完成: $soFar / $total = $percent%")
                                    } else {
                                        // A finished download with no known size counts as
                                        // complete.
                                        progress.value = 100
                                    }
                                    isDownloading.value = false
                                    ApkUpdater.readyToInstall.value = true
                                    // Installation uses a DownloadManager taken fresh from
                                    // context, not the manager passed in.
                                    val systemService = context.getSystemService(Context.DOWNLOAD_SERVICE)
                                    ApkUpdater.installApk(context, systemService as DownloadManager, ApkUpdater.downloadId)
                                    return
                                }
                                DownloadManager.STATUS_FAILED -> {
                                    isDownloading.value = false
                                    // Null progress, unlike 0, marks the failure for whoever reads
                                    // it.
                                    progress.value = null
                                    LogUtils.e("ApkDownloadManager", "下载失败")
                                    ToastUtils.showShort("下载失败", *emptyArray<Any>())
                                    return
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Query errors are logged and polling continues after the usual pause.
                        LogUtils.e("ApkDownloadManager", "查询下载进度失败: " + e.message, e)
                    } finally {
                        cursor?.close()
                    }
                    // Runs after every pass that did not return, including ones that threw.
                    Thread.sleep(500L)
                }
            }
            // Mode 5 forwards the retrieved typeface to the font callback.
            5 -> (first as ResourcesCompat.FontCallback).onFontRetrieved(second as Typeface)
            else -> {
                val activity = first as CaptureActivity
                val barcodeResult = second as BarcodeResult
                val result = barcodeResult.result
                val absolutePath: String?
                if (activity.intent.getBooleanExtra(Intents.Scan.BARCODE_IMAGE_ENABLED, false)) {
                    // The frame as a bitmap at half width and height, rotated upright. For
                    // example, 1920x1080 gives 960x540. It is re-encoded at quality 100.
                    val bitmap = barcodeResult.bitmap
                    // On IOException the path stays null and the Intent carries no image path.
                    absolutePath = try {
                        val file = File.createTempFile("barcodeimage", ".jpg", activity.cacheDir)
                        val output = FileOutputStream(file)
                        // Quality 100 keeps JPEG loss as low as the format allows.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                        output.close()
                        file.absolutePath
                    } catch (e: IOException) {
                        Log.w("CaptureManager", "Unable to create temporary file and store bitmap! $e")
                        null
                    }
                } else {
                    absolutePath = null
                }
                val intent = Intent(Intents.Scan.ACTION)
                // NEW_DOCUMENT is added to the result Intent before any extras.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                intent.putExtra(Intents.Scan.RESULT, result.text)
                intent.putExtra(Intents.Scan.RESULT_FORMAT, result.barcodeFormat.toString())
                val rawBytes = result.rawBytes
                // Empty raw bytes are treated like none and left out.
                if (rawBytes != null && rawBytes.size > 0) {
                    intent.putExtra(Intents.Scan.RESULT_BYTES, rawBytes)
                }
                val metadata = result.resultMetadata
                if (metadata != null) {
                    if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        // The extension value is stored as its string form whatever type it holds.
                        intent.putExtra(Intents.Scan.RESULT_UPC_EAN_EXTENSION, metadata[ResultMetadataType.UPC_EAN_EXTENSION].toString())
                    }
                    // Any Number type is accepted and narrowed to Int.
                    val orientation = metadata[ResultMetadataType.ORIENTATION] as Number?
                    if (orientation != null) {
                        intent.putExtra(Intents.Scan.RESULT_ORIENTATION, orientation.toInt())
                    }
                    val errorCorrectionLevel = metadata[ResultMetadataType.ERROR_CORRECTION_LEVEL] as String?
                    if (errorCorrectionLevel != null) {
                        intent.putExtra(Intents.Scan.RESULT_ERROR_CORRECTION_LEVEL, errorCorrectionLevel)
                    }
                    // Each segment gets its own extra named by the prefix plus its position:
                    // prefix0, prefix1 and so on.
                    val byteSegments = metadata[ResultMetadataType.BYTE_SEGMENTS] as Iterable<ByteArray>?
                    if (byteSegments != null) {
                        var segmentIndex = 0
                        for (segment in byteSegments) {
                            intent.putExtra(Intents.Scan.RESULT_BYTE_SEGMENTS_PREFIX + segmentIndex, segment)
                            segmentIndex++
                        }
                    }
                }
                // Only set when the image option was on and writing the file worked.
                if (absolutePath != null) {
                    intent.putExtra(Intents.Scan.RESULT_BARCODE_IMAGE_PATH, absolutePath)
                }
                // The result is set before the scanner closes.
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}

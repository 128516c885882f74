/*
 * Reacts to DownloadManager completion broadcasts only for the ID that ApkUpdater holds; other IDs
 * are ignored and the receiver stays registered. For a matching ID it checks the download's
 * status, and only on success it updates ApkUpdater's flows and starts the install. In either case
 * it then unregisters itself and clears ApkUpdater.completeReceiver, so the next startDownload
 * registers a new receiver.
 */
package app.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.LogUtils

/**
 * 动态接收器，用于监听下载完成事件。
 */
class DownloadCompleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        if (downloadId == ApkUpdater.downloadId) {
            LogUtils.d("ApkDownloadManager", "下载完成: $downloadId")
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // 失败的下载也会发出完成广播：只有成功时才安装，失败由进度轮询处理
            val successful = dm.query(DownloadManager.Query().setFilterById(downloadId)).use {
                // use closes the cursor, and an empty result counts as not successful.
                it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
            }
            if (successful) {
                ApkUpdater.downloading.value = false
                ApkUpdater.progress.value = 100
                ApkUpdater.readyToInstall.value = true
                ApkUpdater.installApk(
                    context,
                    dm,
                    downloadId,
                )
            }
            // 取消注册接收器
            try {
                context.unregisterReceiver(this)
            } catch (e: Exception) {
                LogUtils.w("ApkDownloadManager", "取消注册下载接收器失败: ${e.message}")
            }
            // 清空接收器引用
            ApkUpdater.completeReceiver = null
        }
    }
}

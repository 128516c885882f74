/*
 * Downloads an update APK through the system DownloadManager and hands the finished file to the
 * package installer. startDownload enqueues the request, stores its ID in downloadId, resets the
 * state flows and registers one DownloadCompleteReceiver. That receiver later matches the ID, sets
 * readyToInstall and calls installApk. installApk turns the download's local URI into one the
 * installer can read and starts the install screen, reporting every failure as a log entry and a
 * toast.
 */
package app.update

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.midelio.store.boss.ui.main.TaskDispatchRunnable

import java.io.File

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** APK 下载与安装工具，缓存进度并负责系统安装. */
object ApkUpdater {

    /**
     * 下载状态流。
     */
    val downloading = MutableStateFlow(false)
    /**
     * Read-only view for observers; only the mutable flow is written, here and by the receiver.
     */
    val downloadingState: StateFlow<Boolean> = downloading
    /**
     * Null until the first download starts; startDownload sets it to 0 and the receiver sets it to
     * 100 on success.
     */
    val progress = MutableStateFlow<Int?>(null)
    val progressState: StateFlow<Int?> = progress
    /**
     * Becomes true only when the receiver sees a successful completion, and each new download
     * resets it to false.
     */
    val readyToInstall = MutableStateFlow(false)

    /**
     * 当前下载任务的ID。
     */
    var downloadId: Long = -1

    /**
     * 下载完成广播接收器实例。
     */
    var completeReceiver: DownloadCompleteReceiver? = null

    /**
     * 开始下载 APK 文件。
     *
     * @param context 上下文，用于访问系统服务
     * @param apkUrl APK 文件的下载地址
     */
    @JvmStatic
    fun startDownload(context: Context, apkUrl: String) {
        // Any exception while enqueueing or registering goes to the catch below, which clears only
        // downloading, so progress and readyToInstall keep any values already set.
        try {
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val request = DownloadManager.Request(Uri.parse(apkUrl))
                .setTitle("掌小宝更新")
                .setDescription("正在下载最新版本...")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

            // 根据 Android 版本设置不同的存储路径
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    // Android 10+ 使用外部公共目录
                    request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        "boss_update.apk",
                    )
                }

                else -> {
                    // Android 9 及以下使用外部文件目录
                    request.setDestinationInExternalFilesDir(
                        context,
                        Environment.DIRECTORY_DOWNLOADS,
                        "boss_update.apk",
                    )
                }
            }

            // The returned ID is what the receiver compares each completion broadcast against; a
            // second call overwrites it, so an earlier download's completion no longer matches.
            downloadId = dm.enqueue(request)
            downloading.value = true
            readyToInstall.value = false
            progress.value = 0
            LogUtils.d("ApkDownloadManager", "开始下载 APK: $apkUrl, downloadId: $downloadId")

            // 注册动态广播，监听下载完成
            if (completeReceiver == null) {
                // A receiver is registered only when none is held, and the receiver clears this
                // reference after handling its download, so calls made before completion share one
                // registration.
                completeReceiver = DownloadCompleteReceiver()
                val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                        context.registerReceiver(
                            completeReceiver,
                            intentFilter,
                            Context.RECEIVER_EXPORTED,
                        )
                    }

                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        context.registerReceiver(
                            completeReceiver,
                            intentFilter,
                            Context.RECEIVER_EXPORTED,
                        )
                    }

                    else -> {
                        // Below Android O the four-argument overload is used with no permission
                        // and a null handler, so the broadcast is delivered on the main thread.
                        @Suppress("UnspecifiedRegisterReceiverFlag")
                        context.registerReceiver(completeReceiver, intentFilter, null, null)
                    }
                }
            }

            // Each call starts a new thread that is neither kept nor joined.
            val monitor = Thread(TaskDispatchRunnable(3, dm, context))
            monitor.start()
        } catch (e: Exception) {
            LogUtils.e("ApkDownloadManager", "下载 APK 失败: ${e.message}", e)
            ToastUtils.showShort("下载失败：${e.message}")
            downloading.value = false
        }
    }

    /**
     * 调用系统安装器安装下载的 APK 文件。
     *
     * @param applicationContext 应用上下文，用于访问系统服务
     * @param dm DownloadManager 实例，用于查询下载信息
     * @param downloadId 下载任务的ID
     */
    fun installApk(applicationContext: Context, dm: DownloadManager, downloadId: Long) {
        // Every early return or exception ends in a log entry and a toast, so callers never see a
        // throw.
        try {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = dm.query(query)

            // An empty cursor means there is no record for this ID; the else branch closes it and
            // reports that.
            if (cursor.moveToFirst()) {
                // The cursor is closed as soon as this one value is read. A missing column throws,
                // and the outer catch reports that as an install failure.
                val uriString = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                cursor.close()

                if (uriString == null) {
                    LogUtils.e("ApkDownloadManager", "下载文件 URI 为空")
                    ToastUtils.showShort("下载文件路径无效")
                    return
                }

                // 解析 URI
                val parsedUri = Uri.parse(uriString)
                LogUtils.d("ApkDownloadManager", "下载文件 URI: $parsedUri, scheme: ${parsedUri.scheme}")
                // The scheme is compared in lower case, and a null scheme falls through to the
                // unsupported branch.
                val dataUri = when (parsedUri.scheme?.lowercase()) {
                    "content" -> {
                        // 对于 content:// URI，直接使用
                        LogUtils.d("ApkDownloadManager", "使用 content:// URI 安装")
                        parsedUri
                    }

                    "file" -> {
                        // 对于 file:// URI，需要转换为 FileProvider URI
                        val path = parsedUri.path
                        if (path != null) {
                            val apkFile = File(path)
                            LogUtils.d("ApkDownloadManager", "APK 文件路径: ${apkFile.absolutePath}, 存在: ${apkFile.exists()}")
                            if (!apkFile.exists()) {
                                LogUtils.e("ApkDownloadManager", "APK 文件不存在: ${apkFile.absolutePath}")
                                ToastUtils.showShort("安装文件不存在")
                                return
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // 使用 FileProvider 获取 content:// URI
                                try {
                                    FileProvider.getUriForFile(
                                        applicationContext,
                                        "com.midelio.store.boss.fileprovider",
                                        apkFile,
                                    ).also {
                                        LogUtils.d("ApkDownloadManager", "FileProvider URI: $it")
                                    }
                                } catch (e: IllegalArgumentException) {
                                    LogUtils.e("ApkDownloadManager", "FileProvider 无法访问文件路径: ${apkFile.absolutePath}", e)
                                    ToastUtils.showShort("无法访问安装文件，请检查 FileProvider 配置")
                                    return
                                }
                            } else {
                                // Before N the plain file URI is handed to the installer directly.
                                parsedUri
                            }
                        } else {
                            LogUtils.e("ApkDownloadManager", "无法从 file:// URI 提取文件路径: $parsedUri")
                            ToastUtils.showShort("无法获取文件路径")
                            return
                        }
                    }

                    else -> {
                        LogUtils.e("ApkDownloadManager", "不支持的 URI scheme: ${parsedUri.scheme}")
                        ToastUtils.showShort("不支持的文件 URI 格式")
                        return
                    }
                }

                val uriScheme = dataUri.scheme
                LogUtils.d("ApkDownloadManager", "准备安装 APK，URI: $dataUri, scheme: $uriScheme")

                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(dataUri, "application/vnd.android.package-archive")
                    // Required because the activity is started from a non-activity context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Lets the installer read the content URI; the pre-N file URI needs no
                        // grant.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }
                applicationContext.startActivity(intent)
                LogUtils.d("ApkDownloadManager", "已启动安装界面")
            } else {
                cursor.close()
                LogUtils.e("ApkDownloadManager", "无法找到下载记录: $downloadId")
                ToastUtils.showShort("无法找到下载文件")
            }
        } catch (e: Exception) {
            LogUtils.e("ApkDownloadManager", "安装 APK 失败: ${e.message}", e)
            ToastUtils.showShort("安装失败：${e.message}")
        }
    }
}

/*
 * Backs two unrelated callbacks with one Function0: each secondary constructor fixes mode and
 * places its arguments into shared untyped fields, which invoke casts back to the types for that
 * mode. Mode 0 creates a temporary JPEG in the app's external Pictures directory, turns it into a
 * content Uri, stores that Uri in state and launches the camera launcher with it. On any failure
 * it passes null to the ValueCallback and clears the callback state. Mode 1 decides whether an
 * update is required by comparing version codes with AppConfig.versionCode, and otherwise counts a
 * retry and asks the view model to check again.
 */
package com.midelio.store.boss.ui.main

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.LogUtils
import com.midelio.store.boss.base.config.AppConfig
import com.tencent.smtt.sdk.ValueCallback
import app.network.api.VersionInfo
import app.network.response.ApiResult
import app.network.response.Success
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Action shared by two callbacks: mode 0 launches the camera, mode 1 handles the version check.
 * In mode 0 [updateInfo] is cleared on failure and [updateRequired] receives the photo Uri.
 */
class CameraCaptureAction private constructor(
    val mode: Int,
    val host: Any?,
    val callbackOrState: Any?,
    val launcherOrRetries: Any?,
    val updateInfo: MutableState<*>,
    val updateRequired: MutableState<*>
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // The casts in each branch depend on the constructor that set mode; the primary
        // constructor is private, so only the two secondary constructors pair a mode with its
        // argument types.
        when (mode) {
            0 -> {
                val context: Context = host as Activity
                // Nullable: when null, the failure paths below only clear the state.
                val callback = callbackOrState as ValueCallback<Array<Uri>>?
                val launcher = launcherOrRetries as ManagedActivityResultLauncher<Uri, Boolean>
                try {
                    // createTempFile inserts its own unique part between this prefix and ".jpg",
                    // so two launches within the same second still get distinct files.
                    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                    val imageFileName = "JPEG_${timeStamp}_"
                    val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

                    // getExternalFilesDir returns null when shared storage is unavailable;
                    // updateInfo here holds the filePathCallbackState from the mode 0 constructor,
                    // so clearing it drops the stored callback.
                    if (storageDir == null) {
                        LogUtils.e("WebView", "无法获取Pictures目录")
                        callback?.onReceiveValue(null)
                        (updateInfo as MutableState<Any?>).value = null
                        return
                    }

                    // 使用FileProvider进行安全文件共享
                    val photoFile = File.createTempFile(imageFileName, ".jpg", storageDir)
                    // An exception thrown here, for example when the directory is not covered by
                    // the provider's configured paths, is handled by the catch below.
                    val photoUri = FileProvider.getUriForFile(context, "com.midelio.store.boss.fileprovider", photoFile)
                    (updateRequired as MutableState<Any?>).value = photoUri

                    // The Uri is already in state before launch; if launch throws, the catch
                    // clears the callback state but leaves this Uri set.
                    launcher.launch(photoUri)
                    LogUtils.d("WebView", "启动相机，图片将保存到: $photoUri")
                } catch (e: Exception) {
                    LogUtils.e("WebView", "启动相机失败: ${e.message}", e)
                    callback?.onReceiveValue(null)
                    (updateInfo as MutableState<Any?>).value = null
                }
            }
            else -> {
                val viewModel = host as VersionViewModel
                val versionResult = callbackOrState as State<ApiResult<VersionInfo>?>
                val retryCount = launcherOrRetries as MutableIntState
                val info = updateInfo as MutableState<VersionInfo?>
                val required = updateRequired as MutableState<Boolean>
                // A newer version stored earlier settles the check without reading versionResult.
                if (info.value != null) {
                    val pending = info.value!!
                    if (pending.code > AppConfig.versionCode) {
                        required.value = true
                        return // 已需要更新
                    }
                }

                val currentResult = versionResult.value
                // With AppConfig.versionCode 5, a Success carrying code 6 is stored and sets
                // required; code 5, or any result that is not Success (including null), increments
                // retryCount and calls checkVersion again.
                if (currentResult is Success) {
                    val latestInfo = currentResult.data
                    if (latestInfo.code > AppConfig.versionCode) {
                        info.value = latestInfo
                        required.value = true
                    } else {
                        retryCount.intValue++
                        viewModel.checkVersion()
                    }
                } else {
                    retryCount.intValue++
                    viewModel.checkVersion()
                }
            }
        }
    }

    /**
     * Mode 0: filePathCallbackState is stored in updateInfo and cameraImageUri in updateRequired.
     */
    constructor(
        activity: Activity,
        filePathCallback: ValueCallback<Array<Uri>>?,
        takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
        filePathCallbackState: MutableState<ValueCallback<Array<Uri>>?>,
        cameraImageUri: MutableState<Uri?>
    ) : this(0, activity, filePathCallback, takePictureLauncher, filePathCallbackState, cameraImageUri)

    /**
     * Parameter order differs from field order: versionResult goes to callbackOrState and
     * retryCount to launcherOrRetries.
     */
    constructor(
        viewModel: VersionViewModel,
        updateInfo: MutableState<VersionInfo?>,
        updateRequired: MutableState<Boolean>,
        versionResult: State<ApiResult<VersionInfo>?>,
        retryCount: MutableIntState
    ) : this(1, viewModel, versionResult, retryCount, updateInfo, updateRequired)
}

/*
 * Bridges the X5 WebView's chrome events to the host screen: page-load progress is posted to a
 * Handler, and a page's file-input request is routed to a gallery picker, a camera capture or a
 * small choice dialog. The pending ValueCallback is kept in the shared filePathCallback state so
 * that whichever launcher result or cancel path finishes the request can answer it and then clear
 * it. The choice depends on whether the accept types mention images and whether capture is
 * enabled, both read defensively with fallback defaults.
 */
package com.midelio.store.boss.ui.main

import android.app.Activity
import android.app.AlertDialog
import android.net.Uri
import android.os.Handler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * X5 WebView 文件选择回调客户端
 * 处理进度、加载状态和文件选择
 */
class FileChooserChromeClient(
    private val handler: Handler,
    private val loadingCallback: (Int) -> Unit,
    private val titleCallback: (Boolean) -> Unit,
    private val activity: Activity?,
    private val fileChooserLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    private val filePathCallback: MutableState<ValueCallback<Array<Uri>>?>,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cameraUriState: MutableState<Uri?>
) : com.tencent.smtt.sdk.WebChromeClient() {

    /**
     * Wraps newProgress and both callbacks in a CallbackRunnable and posts it to the handler, so
     * that work runs on the handler's looper rather than on the calling thread.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        val progressRunnable = CallbackRunnable(newProgress, 0, loadingCallback, titleCallback)
        handler.post(progressRunnable)
    }

    /**
     * 处理文件选择（X5内核API）
     * 支持从相册选择图片和拍照上传
     */
    override fun onShowFileChooser(
        webView: WebView,
        callback: ValueCallback<Array<Uri>>?,
        params: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Runs each time the page asks for files; the callback is stored before anything can fail
        // so every later path can find and answer it.
        com.blankj.utilcode.util.LogUtils.d("WebView", "文件选择器被触发")

        // 保存回调到状态
        filePathCallback.value = callback

        // 获取Activity实例
        val activityInstance = activity
        // Without an Activity, the stored callback is answered with null and cleared before
        // returning false, so no pending request or stale reference is left behind.
        if (activityInstance == null) {
            com.blankj.utilcode.util.LogUtils.e("WebView", "无法获取Activity，文件选择失败")
            callback?.onReceiveValue(null)
            filePathCallback.value = null
            return false
        }

        // 获取文件类型信息（使用安全的方式，出错时使用默认值）
        var acceptTypes: Array<String>? = null
        // These defaults survive any failure below: no capture, and image handling assumed.
        var isCaptureEnabled = false
        // 默认支持图片
        var isImageType = true

        // Each parameter is read in its own try so one failing getter does not discard the other;
        // the outer catch keeps whatever values were already set.
        try {
            if (params != null) {
                // 尝试获取acceptTypes，获取失败则使用null
                acceptTypes = try {
                    params.acceptTypes
                } catch (e: Exception) {
                    com.blankj.utilcode.util.LogUtils.w("WebView", "无法获取acceptTypes: ${e.message}")
                    null
                }

                // 尝试获取captureEnabled，获取失败则使用false
                isCaptureEnabled = try {
                    params.isCaptureEnabled
                } catch (e: Exception) {
                    com.blankj.utilcode.util.LogUtils.w("WebView", "无法获取captureEnabled: ${e.message}")
                    false
                }
            }

            // 检查是否是图片类型
            isImageType = if (acceptTypes == null) {
                true // 如果无法获取类型，默认支持图片
            } else {
                // Any accept type containing "image/" counts, e.g. ["image/png", ".pdf"] gives
                // true; an empty array gives false, which leaves no options and falls through to
                // the plain gallery launch.
                acceptTypes.any { type ->
                    type.contains("image/*") ||
                    type.contains("image/")
                }
            }
        } catch (e: Exception) {
            com.blankj.utilcode.util.LogUtils.w("WebView", "解析文件选择参数失败，使用默认值: ${e.message}")
        }

        com.blankj.utilcode.util.LogUtils.d("WebView", "文件类型: ${acceptTypes?.joinToString()}, 支持相机: $isCaptureEnabled, 图片类型: $isImageType")

        // 构建文件选择选项列表
        val options = mutableListOf<String>()
        // options and optionActions are parallel lists filled in pairs, because the dialog's item
        // index is used directly to pick the action.
        val optionActions = mutableListOf<() -> Unit>()

        // 选项1：从相册选择（图片类型时显示）
        if (isImageType) {
            options.add("从相册选择")
            optionActions.add {
                fileChooserLauncher.launch("image/*")
            }
        }

        // 选项2：拍照（如果input标签有capture属性且是图片类型）
        if (isCaptureEnabled && isImageType) {
            // With capture enabled and an image type there are two entries, so the dialog is
            // shown; with only an image type the gallery launches directly.
            options.add("拍照")
            optionActions.add(
                CameraCaptureAction(
                    activityInstance,
                    callback,
                    cameraLauncher,
                    filePathCallback,
                    cameraUriState
                )
            )
        }

        // 根据可用选项数量决定处理方式
        if (options.isEmpty()) {
            // 如果没有可用选项，默认从相册选择
            fileChooserLauncher.launch("image/*")
        } else if (options.size == 1) {
            // 只有一个选项，直接执行
            optionActions[0]()
        } else {
            // 显示选择对话框
            AlertDialog.Builder(activityInstance)
                .setTitle("选择图片")
                .setItems(options.toTypedArray()) { _, which ->
                    optionActions[which]()
                }
                .setNegativeButton("取消") { _, _ ->
                    callback?.onReceiveValue(null)
                    // The cancel button answers null and clears the state so the pending chooser
                    // request is closed.
                    filePathCallback.value = null
                }
                .setOnCancelListener {
                    // Dismissing by back press or touching outside is handled the same way as the
                    // cancel button.
                    callback?.onReceiveValue(null)
                    filePathCallback.value = null
                }
                .show()
        }

        // Returning true means the callback is answered later, by a launcher result or by one of
        // the dialog's cancel paths.
        return true
    }

}

/*
 * Hosts a single X5 WebView in Compose and connects it to Activity result launchers for gallery
 * picking, photo capture and code scanning. The WebView is built once inside remember, and
 * FileChooserChromeClient shares the filePathCallback and cameraPhotoUri states with the launcher
 * result handlers here, which answer the page and then reset that state. Scan results come back
 * through a launcher that is published to the JavaScript interface's state and are injected into
 * the page as a JavaScript call. A change of url starts a new load, and leaving the composition
 * removes the interface and destroys the view.
 */
package com.midelio.store.boss.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

/**
 * WebView 组件封装
 * 支持加载进度、文件选择、相机拍照
 */
@Composable
fun WebViewComponent(
    url: String,
    modifier: Modifier
) {
    // activity is null when the context is not an Activity; FileChooserChromeClient then refuses
    // file requests.
    val context = LocalContext.current
    val activity = context as? Activity
    val isLoading = remember { mutableStateOf(true) }
    val progress = remember { mutableStateOf(0) }
    // A main-looper Handler, so runnables posted by the chrome client run on the UI thread.
    val handler = remember { Handler(Looper.getMainLooper()) }

    // 状态更新回调
    val isLoadingCallback = remember {
        { value: Boolean ->
            isLoading.value = value
        }
    }
    // Both callbacks are remembered so the single WebView's clients, created once below, always
    // write to the same state objects.
    val progressCallback = remember {
        { value: Int ->
            progress.value = value
        }
    }

    // File upload callback
    val filePathCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }

    // Camera photo URI (for capture)
    val cameraPhotoUri = remember { mutableStateOf<Uri?>(null) }

    // File chooser launcher
    val fileChooserLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        // 处理从相册选择图片的结果
        filePathCallback.value?.onReceiveValue(uris.toTypedArray())
        // Clearing after delivery stops a later result reaching an old callback; a cancelled
        // picker yields an empty list, so the page receives an empty array.
        filePathCallback.value = null
    }

    // Camera launcher for capture - 需要提供相机 URI
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            // 照片已保存到指定 URI，使用该 URI 回传给 WebView
            val photoUri = cameraPhotoUri.value
            // In every branch the callback is answered once and cleared, and cameraPhotoUri is
            // reset afterwards; a successful capture with no stored URI still answers null.
            if (photoUri != null) {
                filePathCallback.value?.onReceiveValue(arrayOf(photoUri))
                filePathCallback.value = null
            } else {
                // URI 丢失，清除回调
                filePathCallback.value?.onReceiveValue(null)
                filePathCallback.value = null
            }
        } else {
            // 用户取消拍照，清除回调
            filePathCallback.value?.onReceiveValue(null)
            filePathCallback.value = null
        }
        // 清除相机URI
        cameraPhotoUri.value = null
    }

    // 扫码启动器状态（供 JavaScript 接口发起扫码）
    val scanLauncherState = remember { mutableStateOf<ActivityResultLauncher<Intent>?>(null) }

    // 创建 JavaScript 接口实例
    val scanInterface = remember { WebViewScanInterface(context, scanLauncherState) }

    // 配置 WebView
    // X5内核使用 com.tencent.smtt.sdk.WebView
    // 使用 remember 确保 WebView 实例在重组时保持不变
    val webView = remember {
        // The view is created once per composition lifetime, so settings and interfaces applied
        // here are not reapplied on recomposition.
        WebView(context).apply {
            // 先添加JavaScript接口，确保在页面加载前注册
            addJavascriptInterface(scanInterface, "AndroidJS")
            com.blankj.utilcode.util.LogUtils.d("WebView", "已注册 JavaScript 接口: AndroidJS")

            // WebViewClient
            webViewClient = BossWebViewClient(handler, isLoadingCallback)

            // X5内核只支持com.tencent.smtt.sdk.WebChromeClient
            webChromeClient = FileChooserChromeClient(
                handler = handler,
                loadingCallback = progressCallback,
                titleCallback = isLoadingCallback,
                activity = activity,
                fileChooserLauncher = fileChooserLauncher,
                filePathCallback = filePathCallback,
                cameraLauncher = cameraLauncher,
                cameraUriState = cameraPhotoUri
            )

            // WebView 设置
            settings.apply {
                // JavaScript（业务需要）
                javaScriptEnabled = true

                // 缩放支持
                setSupportZoom(true)
                // Pinch zoom stays active while the on-screen zoom buttons are hidden.
                builtInZoomControls = true
                displayZoomControls = false

                // 缓存模式
                cacheMode = WebSettings.LOAD_NO_CACHE

                // 允许文件访问，用于文件上传功能
                allowFileAccess = true
                // Lets the page read file and content URIs, such as those returned by the picker
                // and the camera.
                allowContentAccess = true

                // 用户代理
                userAgentString = this.userAgentString + " AndroidApp"

                // DOM 存储
                domStorageEnabled = true
                // Pages that rely on localStorage or Web SQL need these two flags.
                databaseEnabled = true

                // 禁用多窗口
                setSupportMultipleWindows(false)

                // 布局算法
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

                // 默认编码
                defaultTextEncodingName = "UTF-8"

                // 自动加载图片
                loadsImagesAutomatically = true

            }

            // 启用硬件加速（优化渲染性能）
            try {
                // The hardware layer is tried first; if it throws, the software layer is tried,
                // and a second failure is only logged.
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } catch (e: Exception) {
                // 如果硬件加速设置失败，使用软件渲染
                com.blankj.utilcode.util.LogUtils.w("WebView", "设置渲染层类型失败: ${e.message}")
                try {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                } catch (e2: Exception) {
                    com.blankj.utilcode.util.LogUtils.w("WebView", "设置软件渲染层类型也失败: ${e2.message}")
                }
            }

            // 设置透明背景
            setBackgroundColor(Color.TRANSPARENT)

            // 设置混合内容模式（模式值 2，兼容模式：阻止不安全的脚本等主动内容）
            // 注意：X5内核可能不支持此API，通过反射调用并用try-catch保护
            try {
                // Reflection is used so a WebSettings class without setMixedContentMode(int)
                // throws here and is logged instead of failing the view's setup.
                val mixedContentMode = WebSettings::class.java
                    .getMethod("setMixedContentMode", Int::class.java)
                mixedContentMode.invoke(settings, 2)
            } catch (e: Exception) {
                com.blankj.utilcode.util.LogUtils.w("WebView", "设置混合内容模式失败（X5 内核可能不支持此 API）: ${e.message}")
            }
        }
    }

    // 扫码启动器，扫码结果通过 JavaScript 回传给页面
    val scanLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { scanActivityResult ->
        scanActivityResult.data?.getStringExtra("SCAN_RESULT")?.let { qrCode ->
            try {
                // Runs only when the result intent carries a SCAN_RESULT string; a cancelled scan
                // with no data sends nothing to the page.
                com.blankj.utilcode.util.LogUtils.d("WebView", "处理扫码结果: $qrCode")
                // 调用 JavaScript 函数回传扫描结果
                // 使用安全的 JSON 字符串转义方式
                val escapedResult = qrCode
                    .replace("\\", "\\\\")  // 先转义反斜杠
                    .replace("\"", "\\\"")  // 然后转义双引号
                    .replace("\n", "\\n")   // 转义换行符
                    .replace("\r", "\\r")  // 转义回车符
                    .replace("\t", "\\t")  // 转义制表符

                // Backslashes are doubled first so the backslashes added for quotes are not
                // doubled again; e.g. a"b becomes
                // if(window.onScanResult){window.onScanResult("a\"b");}.
                val jsCode = "if(window.onScanResult){window.onScanResult(\"$escapedResult\");}"
                // The guard makes the call a no-op on pages without onScanResult, and the null
                // callback ignores the returned value.
                webView.evaluateJavascript(jsCode, null)
                com.blankj.utilcode.util.LogUtils.d("WebView", "已调用 JavaScript: $jsCode")
            } catch (e: Exception) {
                com.blankj.utilcode.util.LogUtils.e("WebView", "处理扫码结果失败: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    // 将扫码启动器交给 JavaScript 接口使用
    LaunchedEffect(scanLauncher) {
        // Until this effect runs, scanLauncherState holds null, since the launcher is created
        // after the interface.
        scanLauncherState.value = scanLauncher
    }

    // 监听 URL 变化
    // This reruns only when url changes. The loading flag is raised before each load.
    LaunchedEffect(url) {
        isLoadingCallback(true)
        loadPageWithToken(webView, url, isLoadingCallback)
        com.blankj.utilcode.util.LogUtils.d("WebView", "开始加载 URL: $url")
    }

    // 页面显示时恢复 WebView，离开时暂停
    DisposableEffect(webView) { WebViewHandler(webView, 1)(this) as DisposableEffectResult }

    // 清理资源
    DisposableEffect(Unit) {
        // Runs once when the composable leaves composition; interface removal is guarded so
        // destroy still runs if it throws.
        onDispose {
            webView.apply {
                // 移除JavaScript接口，避免内存泄漏
                try {
                    removeJavascriptInterface("AndroidJS")
                } catch (e: Exception) {
                    com.blankj.utilcode.util.LogUtils.w("WebView", "移除 JavaScript 接口失败: ${e.message}")
                }
                // After destroy the remembered instance cannot be used again, which is consistent
                // because the remember slot is dropped along with the composition.
                destroy()
            }
        }
    }

    // The factory returns the prebuilt instance instead of creating one, so the effects above and
    // the shown view are the same object.
    AndroidView(
        factory = { webView },
        modifier = modifier
    )
}

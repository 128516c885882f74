/*
 * Wraps one WebView as a one-argument function whose job is fixed by type at construction. Type 0
 * takes a scan activity's result and reports it to the page by dispatching a qrCodeScanResult
 * CustomEvent on window. Type 1 resumes the WebView and registers a pause for when the surrounding
 * DisposableEffect is disposed. Any other type returns the WebView itself, and the argument's
 * runtime type must match the chosen type.
 */
package com.midelio.store.boss.ui.main

import android.app.Activity
import androidx.compose.runtime.DisposableEffectScope
import com.blankj.utilcode.util.LogUtils
import com.tencent.smtt.sdk.WebView
import androidx.activity.result.ActivityResult

/**
 * WebView 相关回调，按 type 区分：
 * - 0：处理二维码扫描结果并通知网页
 * - 1：恢复 WebView，释放时暂停
 * - 其他：返回 WebView 实例
 */
class WebViewHandler(val webView: WebView, val type: Int) : Function1<Any, Any> {
    /**
     * The type of p1 must match type. It is an ActivityResult for 0 and a DisposableEffectScope for 1, and a
     * mismatch makes the cast throw.
     */
    override fun invoke(p1: Any): Any {
        // Returns Unit for 0, the onDispose result for 1 and the WebView otherwise, so type 1 can
        // serve as a DisposableEffect body.
        return when (type) {
            0 -> {
                // The result code is compared with RESULT_OK and the data is read for Intent extras.
                val activityResult = p1 as ActivityResult
                val data = activityResult.data
                if (activityResult.resultCode == Activity.RESULT_OK && data != null) {
                    // A scan result wins over an error when both are present; with RESULT_OK and
                    // neither extra, no event is sent.
                    val result = data.getStringExtra("scan_result")
                    val error = data.getStringExtra("scan_error")

                    if (result != null) {
                        LogUtils.d("WebView", "二维码扫描成功: $result")
                        // Backslashes are escaped first so the ones added for quotes and line
                        // breaks are not doubled; for example, it's becomes it\'s inside the
                        // single-quoted JS string.
                        val js = """
                    (function() {
                        var event = new CustomEvent('qrCodeScanResult', {
                            detail: '${
                            result.replace(
                                "\\",
                                "\\\\"
                            ).replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                        }'
                        });
                        window.dispatchEvent(event);
                    })();
                """.trimIndent()
                        // The value returned by the script is ignored.
                        webView.evaluateJavascript(js) { result -> }
                    } else if (error != null) {
                        LogUtils.w("WebView", "二维码扫描失败: $error")
                        // Errors reuse the same event name and detail field, so the page receives
                        // error text in the same form as scan text.
                        val js = """
                    (function() {
                        var event = new CustomEvent('qrCodeScanResult', {
                            detail: '${
                            error.replace(
                                "\\",
                                "\\\\"
                            ).replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                        }'
                        });
                        window.dispatchEvent(event);
                    })();
                """.trimIndent()
                        webView.evaluateJavascript(js) { result -> }
                    }
                } else {
                    // Reached for any non-OK result code or missing data; the page receives a null
                    // detail.
                    LogUtils.d("WebView", "用户取消二维码扫描")
                    val js = """
                (function() {
                    var event = new CustomEvent('qrCodeScanResult', {
                        detail: null
                    });
                    window.dispatchEvent(event);
                })();
            """.trimIndent()
                    webView.evaluateJavascript(js) { result -> }
                }
                Unit
            }
            1 -> {
                val scope = p1 as DisposableEffectScope
                try {
                    // Failures here are only logged, and the dispose handler below is registered
                    // either way.
                    webView.onResume()
                    webView.resumeTimers()
                    LogUtils.d("WebView", "WebView 已恢复")
                } catch (e: Exception) {
                    LogUtils.w("WebView", "恢复 WebView 失败: ${e.message}")
                }
                scope.onDispose {
                    // Runs when the effect leaves the composition or its keys change, pausing the
                    // view and its timers.
                    webView.onPause()
                    webView.pauseTimers()
                }
            }
            else -> webView
        }
    }
}

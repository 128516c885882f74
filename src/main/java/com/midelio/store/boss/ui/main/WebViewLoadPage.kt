/*
 * Loads a URL into the WebView and attaches the stored auth token as both an Authorization Bearer
 * header and a Token header when a token exists. If the requested URL matches the current one or
 * is empty, the page is reloaded only when the view shows nothing or about:blank. A changed URL
 * first calls updateLoadingState(true), then blanks the page and waits briefly before loading.
 */
package com.midelio.store.boss.ui.main

import app.account.AuthTokenStore
import com.blankj.utilcode.util.LogUtils
import com.tencent.smtt.sdk.WebView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * 加载页面并自动添加 token（避免重复加载）
 */
suspend fun loadPageWithToken(
    webView: WebView,
    url: String,
    updateLoadingState: (Boolean) -> Unit
) {
    webView.apply {
        val urlTag = "WebView"
        // URL 未变化或为空时，只在当前没有有效页面的情况下加载，避免重复加载
        if (this.url == url || url.isEmpty()) {
            // A page that is already shown, other than about:blank, is kept, while a null or empty
            // current url falls through to a load.
            if (!this.url.isNullOrEmpty() && this.url != "about:blank") {
                return
            }
            val token = AuthTokenStore.getAuthToken()
            val additionalHeaders = mutableMapOf<String, String>()

            if (token.isNotEmpty()) {
                additionalHeaders["Authorization"] = "Bearer $token"
                additionalHeaders["Token"] = token
            }

            if (additionalHeaders.isNotEmpty()) {
                loadUrl(url, additionalHeaders)
            } else {
                loadUrl(url)
            }
            return
        }
        // 如果 URL 变化了，立即隐藏旧页面的渲染
        LogUtils.d(urlTag, "URL 变化，立即加载新 URL: $url")
        updateLoadingState(true)
        try {
            // 先加载空白页，清除旧页面渲染
            loadUrl("about:blank")
            // The 50 ms pause gives the blank page time to replace the old rendering before the
            // new load starts.
            delay(50)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of loading the new URL,
            // while other failures are only logged.
            throw e
        } catch (e: Exception) {
            LogUtils.w(urlTag, "清除渲染失败: ${e.message}")
        }
        val token = AuthTokenStore.getAuthToken()
        val additionalHeaders = mutableMapOf<String, String>()

        if (token.isNotEmpty()) {
            // 同时添加两种格式的 Token 头信息
            additionalHeaders["Authorization"] = "Bearer $token"
            additionalHeaders["Token"] = token
            LogUtils.d(urlTag, "加载页面时添加 Token: $url")
        }

        if (additionalHeaders.isNotEmpty()) {
            loadUrl(url, additionalHeaders)
        } else {
            loadUrl(url)
        }
    }
}

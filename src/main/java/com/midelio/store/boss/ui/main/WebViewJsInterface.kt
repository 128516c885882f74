/*
 * Exposes token lookup, login status, logout, token-expiry and QR-scan entry points to page
 * JavaScript through the WebView bridge. Token queries read AuthTokenStore directly on the calling
 * thread. Logout and expiry post a MainNavigationTask to the main looper, because bridge calls
 * arrive on a WebView background thread. The overloads with fewer arguments and the scan overload
 * with a callback name forward to their counterparts. Subclasses may override either scanQrCode.
 */
package com.midelio.store.boss.ui.main

import app.account.AuthTokenStore
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.LogUtils

/**
 * JavaScript 接口类，暴露给前端页面使用
 */
abstract class WebViewJsInterface(@JvmField val context: Context) {
    
    /**
     * 前端请求获取当前存储的 token
     */
    @JavascriptInterface
    fun getToken(): String {
        val token = AuthTokenStore.getAuthToken()
        // Only the token's presence is logged, not its value.
        LogUtils.d("WebViewJSInterface", "前端请求获取 token: ${if (token.isNotEmpty()) "已存在" else "不存在"}")
        return token
    }
    
    /**
     * 前端请求检查是否已登录
     * @return true 表示已登录，false 表示未登录
     */
    @JavascriptInterface
    fun isLoggedIn(): Boolean {
        // An empty token counts as logged out, and any non-empty token counts as logged in.
        val hasToken = AuthTokenStore.getAuthToken().isNotEmpty()
        LogUtils.d("WebViewJSInterface", "前端检查登录状态: $hasToken")
        return hasToken
    }
    
    /**
     * 前端请求退出登录
     */
    @JavascriptInterface
    fun logout() {
        LogUtils.d("WebViewJSInterface", "收到退出登录请求")
        // 在主线程中执行导航
        Handler(Looper.getMainLooper()).post {
            // Logout passes 0 to MainNavigationTask, and token expiry passes 1.
            MainNavigationTask(this, 0).run()
        }
    }
    
    /**
     * 前端在 token 过期时通知 Android
     */
    @JavascriptInterface
    fun onTokenExpired(token: String?) {
        LogUtils.d("WebViewJSInterface", "收到 token 过期通知: ${token ?: ""}")
        // 在主线程中处理 token 过期
        Handler(Looper.getMainLooper()).post {
            MainNavigationTask(this, 1).run()
        }
    }
    
    /**
     * 前端调用启动二维码扫码（无参数版本）
     */
    @JavascriptInterface
    open fun scanQrCode() {
        LogUtils.d("WebViewJSInterface", "收到扫描二维码请求(无参数)")
        // 在主线程中处理扫码请求
        Handler(Looper.getMainLooper()).post {
        }
    }
    
    /**
     * 前端调用启动二维码扫码（带回调函数名版本）
     * @param callBackFun 回调函数名称
     */
    @JavascriptInterface
    open fun scanQrCode(callBackFun: String?) {
        LogUtils.d("WebViewJSInterface", "收到扫描二维码请求(带回调参数)")
        // callBackFun is not forwarded, so an override of the no-argument scanQrCode never
        // receives it.
        scanQrCode()
    }

    /**
     * 前端在 token 过期时通知 Android（无参数版本）
     */
    @JavascriptInterface
    fun onTokenExpired() {
        LogUtils.d("WebViewJSInterface", "收到 token 过期通知（无参数）")
        // Passing null makes the expiry log print an empty token.
        onTokenExpired(null)
    }
}

/*
 * Ties the WebView's page lifecycle to the screen and to the stored auth token. onPageStarted and
 * onPageFinished post true and then false to loadingCallback through handler, so the callback
 * always runs via that handler in start-then-finish order. When a page whose URL begins with
 * getApiBiUrl() or getApiH5Url() finishes, a script is run in it that publishes the AuthTokenStore
 * token and fires readiness events. shouldInterceptRequest reads the same token on every request
 * and returns whatever the base class returns.
 */
package com.midelio.store.boss.ui.main;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.midelio.store.boss.base.config.AppConfig;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import app.account.AuthTokenStore;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class BossWebViewClient extends WebViewClient {

    /**
     * Every loadingCallback call is posted through this handler, so the callback runs on the
     * handler's Looper in post order rather than directly inside the WebView callback.
     */
    public final Handler handler;
    /**
     * Gets true when a page starts loading and false when it finishes; one page load yields true
     * followed by false.
     */
    public final Function1<? super Boolean, Unit> loadingCallback;

    public BossWebViewClient(
            @NonNull Handler handler,
            @NonNull Function1<? super Boolean, Unit> loadingCallback
    ) {
        this.handler = handler;
        this.loadingCallback = loadingCallback;
    }

    @Override
    public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        handler.post(() -> loadingCallback.invoke(true));
        LogUtils.d("WebView", "开始加载页面: " + url);
    }

    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
        super.onPageFinished(view, url);
        handler.post(() -> loadingCallback.invoke(false));
        LogUtils.d("WebView", "页面加载完成: " + url);

        // The check is a plain prefix test on the finished URL. A URL starting with getApiH5Url()
        // gets the script, while a null view or url, or a page from any other origin, skips
        // injection entirely.
        if (view != null && url != null
                && (url.startsWith(AppConfig.INSTANCE.getApiBiUrl()) || url.startsWith(AppConfig.INSTANCE.getApiH5Url()))) {
            // 本应用的页面加载完成后，注入 token（转义为 JS 字符串）到 window 对象和 localStorage
            String token = JSONObject.quote(AuthTokenStore.getAuthToken());
            // trimIndent strips the common leading spaces from the script text. The quoted token
            // is spliced in three places: window.androidToken, the localStorage item and the
            // androidTokenReady event detail. androidJSReady fires only when window.AndroidJS
            // exists, while androidTokenReady is dispatched either way, after the localStorage
            // attempt.
            String js = StringsKt.trimIndent("\n" +
                    "                            (function() {\n" +
                    "                                // 将 token 存储到 window 对象中，供前端 JavaScript 使用\n" +
                    "                                window.androidToken = " + token + ";\n" +
                    "                                \n" +
                    "                                // 也可以存储到 localStorage 中\n" +
                    "                                try {\n" +
                    "                                    localStorage.setItem('androidToken', " + token + ");\n" +
                    "                                } catch(e) {\n" +
                    "                                    console.log('无法存储 token 到 localStorage:', e);\n" +
                    "                                }\n" +
                    "                                \n" +
                    "                                // 通知前端 JavaScript 接口已可用\n" +
                    "                                if (window.AndroidJS) {\n" +
                    "                                    console.log('Android JavaScript 接口已可用');\n" +
                    "                                    \n" +
                    "                                    // 检查 scanQrCode 方法是否存在\n" +
                    "                                    var hasScanQrCode = typeof window.AndroidJS.scanQrCode === 'function';\n" +
                    "                                    console.log('scanQrCode 方法是否存在:', hasScanQrCode);\n" +
                    "                                    \n" +
                    "                                    // 触发自定义事件，通知前端接口已准备好\n" +
                    "                                    var interfaceEvent = new CustomEvent('androidJSReady', { \n" +
                    "                                        detail: { \n" +
                    "                                            interfaceName: 'AndroidJS',\n" +
                    "                                            methods: ['onTokenExpired', 'getToken', 'isLoggedIn', 'logout', 'scanQrCode'],\n" +
                    "                                            hasScanQrCode: hasScanQrCode\n" +
                    "                                        } \n" +
                    "                                    });\n" +
                    "                                    window.dispatchEvent(interfaceEvent);\n" +
                    "                                } else {\n" +
                    "                                    console.warn('Android JavaScript 接口未找到');\n" +
                    "                                }\n" +
                    "                                \n" +
                    "                                // 触发自定义事件，通知前端 token 已注入\n" +
                    "                                var tokenEvent = new CustomEvent('androidTokenReady', { \n" +
                    "                                    detail: { token: " + token + " } \n" +
                    "                                });\n" +
                    "                                window.dispatchEvent(tokenEvent);\n" +
                    "                            })();\n" +
                    "                        ");
            ValueCallback<String> callback = new ScriptCallback(3);
            // The script's result is handed to callback; nothing here waits for it.
            view.evaluateJavascript(js, callback);
        }
    }

    @Override
    public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, SslErrorHandler handler, SslError error) {
        // A null error is logged with code -1 instead of failing on getPrimaryError.
        int primaryError = error != null ? error.getPrimaryError() : -1;
        LogUtils.e("WebView", "SSL错误: " + (error != null ? error.toString() : null) + ", 错误码: " + primaryError);

        // Certificate errors are only ignored in debug builds
        if (AppConfig.INSTANCE.isDebug()) {
            LogUtils.w("WebView", "调试模式：忽略SSL错误，继续加载页面");
            if (handler != null) {
                handler.proceed();
            }
            // Returning here keeps a load that was just allowed to proceed from being cancelled
            // below.
            return;
        }

        // Outside debug builds every SSL error cancels the load, whatever its primary error code.
        LogUtils.e("WebView", "SSL错误，取消加载");
        if (handler != null) {
            handler.cancel();
        }
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(
            com.tencent.smtt.sdk.WebView view,
            WebResourceRequest request
    ) {
        // The token is read fresh for every request; an empty token skips all header work.
        String token = AuthTokenStore.getAuthToken();
        if (token.length() > 0 && request != null) {
            // Headers are collected into a copy; the request itself is passed on unchanged
            Map<String, String> headers = request.getRequestHeaders();
            if (headers == null) {
                headers = new LinkedHashMap<>();
            } else {
                headers = MapsKt.toMutableMap(headers);
            }
            // Token is always set to the current token, whereas an Authorization value that is
            // already present is kept. For example, a request already carrying Authorization gets
            // only Token and no log line.
            headers.put("Token", token);
            if (!headers.containsKey("Authorization")) {
                headers.put("Authorization", "Bearer " + token);
                LogUtils.d("WebView", "为请求添加 Token: " + request.getUrl());
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}

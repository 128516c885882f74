/*
 * Web view bridge that answers a page's scanQrCode call by posting a TaskDispatchRunnable with
 * action 0, the captured state and the context to the main thread. The one-argument form logs and
 * then delegates to the no-argument one.
 */
package com.midelio.store.boss.ui.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.compose.runtime.MutableState;

import com.blankj.utilcode.util.LogUtils;

public final class WebViewScanInterface extends WebViewJsInterface {
    public final MutableState state;

    public WebViewScanInterface(Context context, MutableState state) {
        super(context);
        this.state = state;
    }

    @Override
    @JavascriptInterface
    public void scanQrCode() {
        LogUtils.d("WebViewJSInterface", "收到扫描二维码请求(无参数)");
        // Bridge methods run on a web view background thread, so the work is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new TaskDispatchRunnable(0, this.state, this.context));
    }

    @Override
    @JavascriptInterface
    public void scanQrCode(String callback) {
        LogUtils.d("WebViewJSInterface", "收到扫描二维码请求(带回调参数)");
        scanQrCode();
    }
}

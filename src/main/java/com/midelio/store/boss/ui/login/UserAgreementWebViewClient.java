/*
 * Keeps WebViewClient's default page handling by calling super first. It then writes a debug log
 * with the URL when a page starts and finishes loading, tagged UserAgreementActivity.
 */
package com.midelio.store.boss.ui.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.LogUtils;

public final class UserAgreementWebViewClient extends WebViewClient {
    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        LogUtils.d("UserAgreementActivity", "页面加载完成: " + str);
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        LogUtils.d("UserAgreementActivity", "开始加载页面: " + str);
    }
}

/*
 * Performs navigation requested by the JS bridge on behalf of its context, choosing by action. The
 * logout and expired-token branches run the same steps and differ only in the message logged on
 * failure. The scanner branch keeps the existing task. Every branch catches any Exception and logs
 * it, so a failure ends the task without propagating.
 */
package com.midelio.store.boss.ui.main;

import android.content.Context;
import android.content.Intent;

import app.account.AuthTokenStore;

import com.blankj.utilcode.util.LogUtils;
import com.midelio.store.boss.ui.login.LoginActivity;
import com.midelio.store.boss.ui.scan.QrCodeScanActivity;

/**
 * Main-thread task posted by the JS bridge: 0 logs out, 1 handles an expired token,
 * anything else opens the QR code scanner.
 */
public final class MainNavigationTask implements Runnable {
    public final int action;
    public final WebViewJsInterface jsBridge;

    public MainNavigationTask(WebViewJsInterface jsBridge, int action) {
        this.action = action;
        this.jsBridge = jsBridge;
    }

    @Override
    public final void run() {
        int action = this.action;
        WebViewJsInterface jsBridge = this.jsBridge;
        switch (action) {
            case 0:
                Context context = jsBridge.context;
                try {
                    // Stored credentials are cleared before the login screen starts, so login
                    // opens with no token left.
                    AuthTokenStore.clearAuthData();
                    LogUtils.d("WebViewJSInterface", "已清除本地 token 和用户信息");
                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK
                    // removes the existing back stack so Back cannot return to the logged-in
                    // pages.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    LogUtils.d("WebViewJSInterface", "已跳转到登录页面");
                    return;
                } catch (Exception e) {
                    LogUtils.e("WebViewJSInterface", "退出登录失败: " + e.getMessage(), e);
                    return;
                }
            case 1:
                try {
                    AuthTokenStore.clearAuthData();
                    LogUtils.d("WebViewJSInterface", "已清除本地 token 和用户信息");
                    Intent intent = new Intent(jsBridge.context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    jsBridge.context.startActivity(intent);
                    LogUtils.d("WebViewJSInterface", "已跳转到登录页面");
                    return;
                } catch (Exception e) {
                    LogUtils.e("WebViewJSInterface", "处理 token 过期失败: " + e.getMessage(), e);
                    return;
                }
            default:
                try {
                    Intent intent = new Intent(jsBridge.context, QrCodeScanActivity.class);
                    // Only NEW_TASK is set here: the current stack is kept, so closing the scanner
                    // returns to the page underneath.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    jsBridge.context.startActivity(intent);
                    LogUtils.d("WebViewJSInterface", "已启动二维码扫描界面");
                    return;
                } catch (Exception e) {
                    LogUtils.e("WebViewJSInterface", "启动二维码扫描失败: " + e.getMessage(), e);
                    return;
                }
        }
    }
}

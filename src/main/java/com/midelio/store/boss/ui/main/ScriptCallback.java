/*
 * Receives the result of a script run in the web view. It logs a fixed message for actions 0 to 2,
 * or the returned string itself for any other action.
 */
package com.midelio.store.boss.ui.main;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.smtt.sdk.ValueCallback;

public final class ScriptCallback implements ValueCallback {
    public final int action;

    public ScriptCallback(int action) {
        this.action = action;
    }

    @Override
    public final void onReceiveValue(Object value) {
        int action = this.action;
        // The cast happens before the switch, so every action expects a String or null result.
        String result = (String) value;
        switch (action) {
            case 0:
                LogUtils.d("WebView", "用户取消扫描已通知前端");
                break;
            case 1:
                LogUtils.d("WebView", "二维码扫描结果已通知前端");
                break;
            case 2:
                LogUtils.d("WebView", "二维码扫描错误已通知前端");
                break;
            default:
                LogUtils.d("WebView", "Token 和接口信息注入完成: " + result);
                break;
        }
    }
}

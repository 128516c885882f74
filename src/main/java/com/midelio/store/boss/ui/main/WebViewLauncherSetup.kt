/*
 * Copies the Compose-managed QR scan launcher into shared mutable state, so any holder of
 * launcherRef can launch the scanner intent.
 */
package com.midelio.store.boss.ui.main

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.LogUtils

/**
 * 设置 WebView 的启动器引用
 */
fun webViewLauncherSetup(
    launcherRef: MutableState<ActivityResultLauncher<Intent>?>,
    qrCodeScanLauncher: ManagedActivityResultLauncher<Intent, *>
){
    // 将启动器保存到引用中
    launcherRef.value = qrCodeScanLauncher
    LogUtils.d("WebView", "二维码扫描 Launcher 已设置到接口中")
}

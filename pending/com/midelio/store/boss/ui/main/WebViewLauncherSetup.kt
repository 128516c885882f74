package com.midelio.store.boss.ui.main

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.LogUtils
import launcher.ComponentActivityLauncher

/**
 * 设置 WebView 的启动器引用
 */
fun webViewLauncherSetup(
    launcherRef: MutableState<ComponentActivityLauncher?>,
    qrCodeScanLauncher: ManagedActivityResultLauncher<*, *>
){
    // 将启动器保存到引用中
    launcherRef.value = qrCodeScanLauncher
    LogUtils.d("WebView", "二维码扫描 Launcher 已设置到接口中")
}

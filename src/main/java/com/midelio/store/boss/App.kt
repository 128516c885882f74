/*
 * Sets up the whole process at startup. It initializes the utility library and configures its
 * logger from AppConfig. It then logs the build details and starts loading the X5 web core, whose
 * result arrives later through callbacks. Finally it prints the configuration. The logger is
 * configured first so that the startup lines follow these switches.
 */
package com.midelio.store.boss

import android.app.Application
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.midelio.store.boss.base.config.AppConfig
import com.tencent.smtt.sdk.QbSdk

/**
 * Application 类
 *
 * 负责应用的全局初始化，包括：
 * - AndroidUtils 初始化
 * - 日志配置
 * - QbSdk X5 内核
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()

        // 初始化 AndroidUtils
        Utils.init(this)

        // With AppConfig.isDebug false, setLogSwitch turns off all LogUtils output, so the file
        // logging switched on below stays silent until debug is on.
        LogUtils.getConfig()
            // 根据调试模式配置日志开关
            .setLogSwitch(AppConfig.isDebug)
            .setConsoleSwitch(AppConfig.isDebug)
            // 设置全局日志标签
            .setGlobalTag("POS")

            .setLog2FileSwitch(true)
            .setBorderSwitch(true)
            .setConsoleFilter(Log.VERBOSE)
            .setFileFilter(Log.DEBUG)
            .setSingleTagSwitch(true)
        
        // 输出应用启动信息
        LogUtils.i("========================================")
        LogUtils.i("POS 应用启动")
        LogUtils.i("环境: ${AppConfig.environment}")
        LogUtils.i("版本: ${AppConfig.versionName} (${AppConfig.versionCode})")
        LogUtils.i("调试模式: ${AppConfig.isDebug}")
        LogUtils.i("========================================")

        // 初始化 QbSdk X5 内核
        val preInitCallback = object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                // 内核初始化完成回调
                LogUtils.d("X5WebView", "X5 内核初始化完成")
            }

            // isX5Core is false when the system WebView core is used instead.
            override fun onViewInitFinished(isX5Core: Boolean) {
                // 是否使用 X5 内核
                LogUtils.d("X5WebView", "X5 内核加载结果: ${if (isX5Core) "X5内核" else "系统内核"}")
            }
        }
        // This log line runs before either callback fires.
        QbSdk.initX5Environment(applicationContext, preInitCallback)
        LogUtils.d("X5WebView", "开始初始化 X5 内核")
        
        // 输出配置信息（仅 Debug 版本）
        AppConfig.printConfig()
    }
}

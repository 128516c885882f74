/*
 * Hosts the main Compose screen after running app initialization, and makes the back button exit
 * only on a second press.
 */
package com.midelio.store.boss.ui.main

import android.os.Bundle

import androidx.activity.compose.setContent

import base.BaseActivity

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.midelio.store.boss.R
import com.midelio.store.boss.ui.components.asComposable
import startup.AppInitializer

/**
 * 主页面Activity
 */
class MainActivity : BaseActivity() {

    //第一次点击返回键的时间
    private var lastBackPressTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppInitializer.initialize(this)
        LogUtils.d("MainActivity", "打开主页面")

        // 设置内容布局 - 使用Compose进行UI渲染
        setContent(content = ComposableSingletons.themedMainScreenLambda.asComposable())
    }

    /**
     * 处理返回按键事件
     * 实现双击返回键退出应用的功能
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()

        // 如果在2秒内连续点击两次返回键，则退出应用
        if (lastBackPressTime != 0L && currentTime - lastBackPressTime <= 2000) {
            LogUtils.d("MainActivity", "2秒内再次按返回键，退出应用")
            finish()
        } else {
            // 第一次点击返回键，记录时间并显示提示
            lastBackPressTime = currentTime
            ToastUtils.showShort(getString(R.string.press_again_to_exit), *emptyArray<Any>())
            LogUtils.d("MainActivity", "第一次按返回键，显示退出提示")
        }
    }

}

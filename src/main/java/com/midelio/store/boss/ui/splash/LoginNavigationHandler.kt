/*
 * Acts as a two-argument login callback that logs the store number and edit flag, then opens the
 * login screen without using either value.
 */
package com.midelio.store.boss.ui.splash

import com.blankj.utilcode.util.LogUtils

/**
 * 跳转到登录页的回调
 */
class LoginNavigationHandler(
    private val activity: SplashActivity
) : (String, Boolean) -> Unit {

    override fun invoke(storeNo: String, isStoreNoEditable: Boolean) {
        LogUtils.d("SplashActivity", "跳转到登录页: storeNo=$storeNo, isStoreNoEditable=$isStoreNoEditable")
        activity.navigateToLogin()
    }
}

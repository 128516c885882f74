package com.midelio.store.boss.ui.splash

import com.midelio.store.boss.base.viewmodel.BaseViewModel

/**
 * 启动页的 ViewModel（navigateByDeviceStatus 按设备状态跳转时使用）
 */
class SplashViewModel : BaseViewModel()

/*
 * Reads the current device status once and calls exactly one navigation callback, and only for a
 * Success result. It never suspends and does not observe later changes, so the caller must call it
 * again whenever the state changes.
 */
package com.midelio.store.boss.ui.splash

import androidx.compose.runtime.State
import app.network.response.ApiResult
import kotlinx.coroutines.CoroutineScope

internal suspend fun navigateByDeviceStatus(
    scope: CoroutineScope,
    viewModel: SplashViewModel,
    onNavigateToHome: () -> Unit,
    onNavigateToLogin: (String, Boolean) -> Unit,
    deviceStatus: State<ApiResult<DeviceStatus>>
) {
    val status = deviceStatus.value
    // Any result other than Success does nothing.
    if (status is ApiResult.Success) {
        val deviceStatus = status.data
        // Bound and registered goes home; bound only opens login with storeNo fixed; unbound opens
        // login with an empty, editable storeNo.
        if (deviceStatus.binding && deviceStatus.register) {
            onNavigateToHome()
        } else if (deviceStatus.binding) {
            onNavigateToLogin(deviceStatus.storeNo, false)
        } else {
            onNavigateToLogin("", true)
        }
    }
}

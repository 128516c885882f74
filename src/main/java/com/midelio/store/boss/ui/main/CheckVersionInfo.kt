/*
 * Turns a version-check result into an update prompt, and only a successful result with a newer
 * build changes any state.
 */
package com.midelio.store.boss.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import app.network.api.VersionInfo
import app.network.response.ApiResult
import app.network.response.Success

import com.midelio.store.boss.base.config.AppConfig

internal fun checkVersionInfo(
    versionInfo: State<ApiResult<VersionInfo>>,
    currentVersionInfo: MutableState<VersionInfo?>,
    showUpdateDialog: MutableState<Boolean>
) {
    val versionData = versionInfo.value
    if (versionData is Success<VersionInfo>) {
        val data = versionData.data
        val currentCode = AppConfig.versionCode
        // The comparison is strict, so with local code 12 a server code of 13 opens the dialog and
        // 12 leaves both states untouched.
        if (data.code > currentCode) {
            currentVersionInfo.value = data
            showUpdateDialog.value = true
        }
    }
}

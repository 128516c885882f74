/*
 * Fetches version info by calling getVersion on versionApi with the fixed argument "18".
 */
package com.midelio.store.boss.ui.main

import app.network.api.VersionInfo
import app.network.response.BaseResponse

suspend fun VersionViewModel.checkVersionRequest(): BaseResponse<VersionInfo> {
    return versionApi.value.getVersion("18")
}

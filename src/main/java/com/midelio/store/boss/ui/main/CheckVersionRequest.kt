package com.midelio.store.boss.ui.main

import app.network.api.VersionApi
import app.network.api.VersionInfo
import app.network.response.BaseResponse

suspend fun VersionViewModel.checkVersionRequest(): BaseResponse<VersionInfo> {
    return (lazyValue.value as VersionApi).getVersion("18")
}

package com.midelio.store.boss.ui.main

fun VersionViewModel.checkVersionLaunch() {
    launchRequest({ onCheckVersionSuccess(it) }, { onCheckVersionError(it) }, { checkVersionRequest() })
}

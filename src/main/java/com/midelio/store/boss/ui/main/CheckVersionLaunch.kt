/*
 * Runs checkVersionRequest through launchRequest, with success and error handlers and a callback
 * resetting checkingVersionFlow.
 */
package com.midelio.store.boss.ui.main

fun VersionViewModel.checkVersionLaunch() {
    launchRequest({ onCheckVersionSuccess(it) }, { code, message -> onCheckVersionError(code, message) }, { checkingVersionFlow.value = false }) { checkVersionRequest() }
}

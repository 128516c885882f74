/*
 * Starts a version check on the given view model.
 */
package com.midelio.store.boss.ui.main

internal fun checkAppVersion(versionViewModel: VersionViewModel) {
    versionViewModel.checkVersion()
}

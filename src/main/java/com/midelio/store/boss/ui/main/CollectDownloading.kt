/*
 * Mirrors the updater's downloading flag into a Compose state for as long as the flow is
 * collected.
 */
package com.midelio.store.boss.ui.main

import androidx.compose.runtime.MutableState

import app.update.ApkUpdater

internal suspend fun collectDownloading(
    isDownloading: MutableState<Boolean>
) {
    ApkUpdater.downloadingState.collect { downloading ->
        isDownloading.value = downloading
    }
}

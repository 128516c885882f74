package com.midelio.store.boss.ui.main

import androidx.compose.runtime.MutableIntState

import app.update.ApkUpdater

/**
 * Suspends until progressState completes or the calling coroutine is cancelled.
 */
internal suspend fun collectDownloadProgress(
    downloadProgress: MutableIntState
) {
    ApkUpdater.progressState.collect { progress ->
        downloadProgress.intValue = progress ?: 0
    }
}

package com.midelio.store.boss.ui.main

import androidx.compose.runtime.MutableIntState

import app.update.ApkUpdater

/**
 * Suspends until progressMirror completes or the calling coroutine is cancelled.
 */
internal suspend fun collectDownloadProgress(
    downloadProgress: MutableIntState
) {
    ApkUpdater.progressMirror.collect { progress ->
        downloadProgress.intValue = progress ?: 0
    }
}

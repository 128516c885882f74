package com.midelio.store.boss.ui.main

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.profileinstaller.ProfileInstaller

/**
 * Runnable shared by several unrelated callbacks: [mode] selects the action,
 * [index] is its integer argument and [first]/[second] carry the others.
 */
class CallbackRunnable(val index: Int, val mode: Int, val first: Any?, val second: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (mode) {
            0 -> {
                val onProgress = first as (Int) -> Unit
                val onVisibilityChange = second as (Boolean) -> Unit
                onProgress(index)
                // Only exactly 100 triggers onVisibilityChange(false). Values above 100 are
                // reported but leave visibility unchanged.
                if (index == 100) {
                    onVisibilityChange(false)
                }
            }
            1 -> {
                val registry = first as ActivityResultRegistry
                val resultValue = (second as ActivityResultContract.SynchronousResult<*>).value
                // Delivers to the registered callback, or keeps the result pending until one is
                // registered for this request code.
                registry.dispatchResult(index, resultValue)
            }
            2 -> {
                val registry = first as ActivityResultRegistry
                val exception = second as IntentSender.SendIntentException
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                // The exception is carried as an extra of the Intent passed on with index.
                registry.dispatchResult(index, Activity.RESULT_CANCELED, intent)
            }
            else -> {
                val diagnostics = first as ProfileInstaller.DiagnosticsCallback
                diagnostics.onResultReceived(index, second)
            }
        }
    }
}

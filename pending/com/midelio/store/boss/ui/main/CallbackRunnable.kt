package com.midelio.store.boss.ui.main

import android.content.Intent
import android.content.IntentSender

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
                val registry: f.h_2 = first as d.o_2
                val resultValue = (second as androidx.core.view.d_2).b_3
                val key = registry.a[index] as String?
                if (key != null) {
                    val callbackAndContract = registry.e[key] as f.e_2<*>?
                    if (callbackAndContract?.a == null) {
                        registry.g.remove(key)
                        registry.f[key] = resultValue
                    } else {
                        val callback = callbackAndContract.a as f.b_2<Any?>
                        if (registry.d.remove(key)) {
                            callback.a(resultValue)
                        }
                    }
                }
            }
            2 -> {
                val registry: f.h_2 = first as d.o_2
                val exception = second as IntentSender.SendIntentException
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                // The exception is carried as an extra of the Intent passed on with index.
                registry.a(index, 0, intent)
            }
            else -> {
                val owner = first as q1.a_2
                owner.b.h(index, second)
            }
        }
    }
}

package com.midelio.store.boss.ui.login

import androidx.activity.compose.h_2

class BooleanActionRunner(
    val mode: Int,
    val flag: Boolean,
    val target: Any,
) : () -> Unit {
    override fun invoke() {
        // target must match mode: a (Boolean) -> Unit for modes 0 to 3, an h_2 otherwise.
        when(mode){
            0 -> (target as (Boolean) -> Unit).invoke(!flag)
            1 -> (target as (Boolean) -> Unit).invoke(!flag)
            2 -> (target as (Boolean) -> Unit).invoke(!flag)
            3 -> (target as (Boolean) -> Unit).invoke(!flag)
            else -> {
                // Unlike modes 0 to 3, this branch stores flag without negating it.
                val callback = target as h_2
                callback.a = flag
                // 状态变化后通知已注册的回调
                val changedCallback = callback.c
                if (changedCallback != null) {
                    (changedCallback as () -> Unit).invoke()
                }
            }
        }
    }
}

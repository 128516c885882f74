package com.midelio.store.boss.ui.login

import androidx.activity.OnBackPressedCallback

class BooleanActionRunner(
    val mode: Int,
    val flag: Boolean,
    val target: Any,
) : () -> Unit {
    override fun invoke() {
        // target must match mode: a (Boolean) -> Unit for modes 0 to 3, an OnBackPressedCallback otherwise.
        when(mode){
            0 -> (target as (Boolean) -> Unit).invoke(!flag)
            1 -> (target as (Boolean) -> Unit).invoke(!flag)
            2 -> (target as (Boolean) -> Unit).invoke(!flag)
            3 -> (target as (Boolean) -> Unit).invoke(!flag)
            else -> {
                // Unlike modes 0 to 3, this branch stores flag without negating it.
                val callback = target as OnBackPressedCallback
                // 状态变化后由 isEnabled 通知已注册的回调
                callback.isEnabled = flag
            }
        }
    }
}

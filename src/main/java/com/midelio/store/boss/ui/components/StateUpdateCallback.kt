/*
 * Acts as a single function object that writes what it receives into one shared MutableState, with
 * callbackType choosing how the argument is cast. Types 0–9 store a focus flag, a String, a
 * Boolean or an Int. Any other type treats the state as holding a pending WebView file-chooser
 * ValueCallback. In that case it passes the picked Uri, or null on cancel, to the callback and
 * then clears the state.
 */
package com.midelio.store.boss.ui.components

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.blankj.utilcode.util.LogUtils
import com.tencent.smtt.sdk.ValueCallback

/**
 * 按 callbackType 分派的 (T) -> Unit 回调，更新 Compose 状态。
 */
class StateUpdateCallback(
    private val state: MutableState<Any?>,
    private val callbackType: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Example: type 9 with 3 stores 3, but type 4 given a String throws ClassCastException,
        // because the casts are unchecked.
        when (callbackType) {
            0 -> {
                // onFocusChanged: FocusState -> Unit
                (value as FocusState).let { state.value = it.isFocused }
            }
            1 -> (value as String).let { state.value = it }
            2 -> (value as String).let { state.value = it }
            3 -> (value as String).let { state.value = it }
            4 -> (value as Boolean).let { state.value = it }
            5 -> (value as Boolean).let { state.value = it }
            6 -> (value as String).let { state.value = it }
            7 -> (value as String).let { state.value = it }
            8 -> (value as Boolean).let { state.value = it }
            9 -> (value as Int).let { state.value = it }
            else -> {
                // Uri? (for image picker) - this is our fallback case
                val uri = value as Uri?
                if (uri != null) {
                    // 用户选择了图片，将 Uri 转换为 Array<Uri> 并传递给 WebView
                    @Suppress("UNCHECKED_CAST")
                    (state.value as ValueCallback<Array<Uri>>?)?.onReceiveValue(arrayOf(uri))
                    // Clearing the state after delivery drops the callback, so a later call finds
                    // null and the callback is not invoked twice.
                    state.value = null
                    LogUtils.d("WebView", "图片选择完成: $uri")
                } else {
                    // 用户取消了选择
                    @Suppress("UNCHECKED_CAST")
                    (state.value as ValueCallback<Array<Uri>>?)?.onReceiveValue(null)
                    state.value = null
                    LogUtils.d("WebView", "用户取消选择图片")
                }
            }
        }
    }
}

/*
 * Coroutine exception handler passed to both BaseViewModel launchers; it receives throwables
 * escaping their try blocks, logs each twice, and sets the view model's loading flag false so the
 * indicator is not left on.
 */
package com.midelio.store.boss.base.viewmodel

import com.blankj.utilcode.util.LogUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 基础异常处理器
 * 统一处理协程中的异常
 */
class BaseViewModelExceptionHandler(
    private val viewModel: BaseViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogUtils.e("BaseViewModel", "协程异常: ${exception.message}", exception)
        
        // 更新加载状态
        viewModel.loading.value = false
        
        // 记录未处理的异常
        LogUtils.e("BaseViewModel", "未处理的异常: ${exception.message}", exception)
    }
}

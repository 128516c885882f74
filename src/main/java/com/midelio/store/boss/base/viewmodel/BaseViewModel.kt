/*
 * Runs a suspend request on the IO dispatcher inside viewModelScope and turns its outcome into
 * callbacks. Both launchers take the same path: they optionally raise the shared loading flag,
 * call block, and pass the payload to onSuccess only when code is 0 and the payload is non-null. A
 * nonzero code, a null payload or a thrown exception goes to onError instead, with -1 marking
 * failures detected locally. The finally step then clears loading and calls onComplete. The
 * exception handler gets this view model so it can reset loading for throwables that escape.
 */
package com.midelio.store.boss.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.response.BaseResponse
import app.network.response.BiBaseResponse
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 基础ViewModel
 * 提供通用的网络请求处理方法
 */
abstract class BaseViewModel : ViewModel() {
    
    /**
     * A single boolean shared by every request launched with showLoading, so when two such
     * requests overlap, the first to finish sets it false while the other is still running.
     */
    val loading = MutableStateFlow(false)
    /**
     * Read-only view for observers; loading itself stays public and mutable so the exception
     * handler can reset it.
     */
    val loadingFlow = loading.asStateFlow()
    
    private val exceptionHandler = BaseViewModelExceptionHandler(this)
    
    /**
     * 处理网络请求异常
     */
    fun toErrorMessage(throwable: Exception): String {
        // Known network exception types map to fixed text whatever their message, e.g. a
        // SocketTimeoutException always yields the timeout text; other exceptions use their own
        // message, or the unknown-error text when that is null.
        return when (throwable) {
            is java.net.UnknownHostException -> "网络连接失败，请检查网络设置"
            is java.net.SocketTimeoutException -> "网络请求超时，请稍后重试"
            is java.net.ConnectException -> "网络连接异常，请检查网络设置"
            is javax.net.ssl.SSLException -> "安全连接失败"
            else -> throwable.message ?: "未知错误"
        }
    }
    
    /**
     * 发起BIBaseResponse请求
     */
    fun <T> launchBIRequest(
        onSuccess: (T) -> Unit,
        onError: (code: Int, msg: String) -> Unit,
        onComplete: () -> Unit = {},
        showLoading: Boolean = false,
        block: suspend () -> BiBaseResponse<T>
    ) {
        // The handler only sees what escapes this try block: non-Exception throwables, or anything
        // thrown by onError or onComplete. A cancellation is rethrown, so onError does not run.
        viewModelScope.launch(exceptionHandler) {
            try {
                if (showLoading) {
                    loading.value = true
                }
                // Only block runs on IO; the code after it, including all callbacks, runs back on
                // viewModelScope's dispatcher.
                val response = withContext(Dispatchers.IO) { block() }
                val code = response.code
                val msg = response.message

                // Success needs both code 0 and a non-null data, so onSuccess never receives null;
                // a null payload is reported as -1 with the empty-data text.
                if (code == 0) {
                    if (response.data != null) {
                        onSuccess(response.data)
                        LogUtils.d("BaseViewModel", "请求成功: $msg")
                    } else {
                        onError(-1, "数据为空")
                        LogUtils.e("BaseViewModel", "请求成功但数据为空")
                    }
                } else {
                    // Server codes are passed through unchanged, which lets callers tell them
                    // apart from the local -1.
                    onError(code, msg)
                    LogUtils.e("BaseViewModel", "请求失败: $msg")
                }
            } catch (e: kotlinx.serialization.SerializationException) {
                // JSON解析错误 - 特殊处理
                val errorMessage = when {
                    // Both branches give the same text; a message mentioning "data" anywhere, such
                    // as a missing field of that name, matches here first.
                    e.message?.contains("data", ignoreCase = true) == true -> "服务器返回数据格式异常，请稍后重试"
                    e.message?.contains("Expected start of the object", ignoreCase = true) == true -> "服务器返回数据格式异常，请稍后重试"
                    else -> "数据解析失败，请稍后重试"
                }
                onError(-1, errorMessage)
                LogUtils.e("BaseViewModel", "JSON解析异常: ${e.message}", e)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val errorMessage = toErrorMessage(e)
                onError(-1, errorMessage)
                LogUtils.e("BaseViewModel", "请求异常: ${e.message}", e)
            } finally {
                // Finally also runs on cancellation, so loading is cleared and onComplete still
                // runs for a cancelled request.
                if (showLoading) {
                    loading.value = false
                }
                // Runs after onSuccess or onError and after loading is cleared.
                onComplete()
            }
        }
    }
    
    /**
     * 发起BaseResponse请求
     */
    fun <T> launchRequest(
        onSuccess: (T) -> Unit,
        onError: (code: Int, msg: String) -> Unit,
        onComplete: () -> Unit = {},
        showLoading: Boolean = false,
        block: suspend () -> BaseResponse<T>
    ) {
        // Same flow as launchBIRequest but reads tdata; with no serialization-specific catch,
        // parse errors get toErrorMessage text.
        viewModelScope.launch(exceptionHandler) {
            try {
                if (showLoading) {
                    loading.value = true
                }
                val response = withContext(Dispatchers.IO) { block() }
                val code = response.code
                val msg = response.message
                
                if (response.code == 0) {
                    if (response.tdata != null) {
                        onSuccess(response.tdata)
                        LogUtils.d("BaseViewModel", "请求成功: $msg")
                    } else {
                        onError(-1, "数据为空")
                        LogUtils.e("BaseViewModel", "请求成功但数据为空")
                    }
                } else {
                    onError(code, msg)
                    LogUtils.e("BaseViewModel", "请求失败: $msg")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                val errorMessage = toErrorMessage(e)
                onError(-1, errorMessage)
                LogUtils.e("BaseViewModel", "请求异常: ${e.message}", e)
            } finally {
                if (showLoading) {
                    loading.value = false
                }
                onComplete()
            }
        }
    }
}

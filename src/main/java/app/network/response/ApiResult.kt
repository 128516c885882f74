/*
 * Either a typed value on success, or an error code with a message and an optional cause.
 */
package app.network.response

/**
 * 请求结果：成功带数据，失败带错误码、信息和异常
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Error(val code: Int, val message: String, val throwable: Throwable? = null) :
        ApiResult<Nothing>()
}

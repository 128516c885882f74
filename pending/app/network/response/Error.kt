package app.network.response

/**
 * 统一定义请求失败后返回的JsonBean
 */
data class Error(val code: Int, val message: String, val throwable: Throwable? = null) :
    ApiResult()

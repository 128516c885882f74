package app.network.response

/**
 * 统一定义请求成功后返回的JsonBean
 */
typealias Success<T> = ApiResult.Success<T>

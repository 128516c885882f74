package app.network.response

/**
 * 统一定义请求失败后返回的JsonBean
 */
typealias Error = ApiResult.Error

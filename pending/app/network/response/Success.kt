package app.network.response

import app.network.api.VersionInfo

/**
 * 统一定义请求成功后返回的JsonBean
 */
data class Success(val data: VersionInfo) : ApiResult()

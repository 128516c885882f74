/*
 * Builds one OkHttp client on first use and hands out that same instance; its device-header and
 * error-response interceptors run in the order they are added, next to one shared lenient Json.
 */
package app.network

import app.http.DeviceHeaderInterceptor
import app.http.ErrorResponseInterceptor
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

/**
 * 全局网络配置：带设备信息/token 与异常响应修复拦截器的 OkHttp 客户端，以及接口转换器使用的 Json。
 */
object HttpClientHolder {

    /** 服务端可能多给字段，未知字段忽略 */
    val json: Json = Json { ignoreUnknownKeys = true }

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(DeviceHeaderInterceptor())
            .addInterceptor(ErrorResponseInterceptor())
            .build()
    }

    fun okHttpClient(): OkHttpClient = httpClient
}

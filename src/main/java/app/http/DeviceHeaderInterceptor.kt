/*
 * Adds device, app version, content type, source and language headers to each outgoing OkHttp
 * request. Once AuthTokenStore holds a non-empty token, it also adds a token header.
 */
package app.http

import app.account.AuthTokenStore
import com.blankj.utilcode.util.DeviceUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 描述: 给网络请求添加设备信息与登录后的 token
 */
class DeviceHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()



        // 添加Device-Id header
        val deviceId = DeviceUtils.getAndroidID()
        // addHeader appends rather than replaces, so a request that already carries one of these
        // names ends up with both values.
        requestBuilder.addHeader("Device-Id", deviceId)

        // 添加设备信息header
        requestBuilder.addHeader("Device-Model", DeviceUtils.getModel())
        requestBuilder.addHeader("Device-Brand", DeviceUtils.getManufacturer())
        requestBuilder.addHeader("OS-Version", DeviceUtils.getSDKVersionName())

        // 添加应用版本信息
        requestBuilder.addHeader("App-Version", "1.0.0")
        requestBuilder.addHeader("App-Version-Code", "2")

        // 添加Content-Type和Accept
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8")
        requestBuilder.addHeader("Accept", "application/json")

        // 添加source header
        requestBuilder.addHeader("source", "16")

        // 添加Accept-Language header
        requestBuilder.addHeader("Accept-Language", "zh-CN,zh;q=0.9")

        // 添加 token header（如果有 token）
        val authToken =
            AuthTokenStore.getAuthToken()
        // The token is read on every request, so logging in or calling clearAuthData takes effect
        // on the next call without rebuilding the client.
        if (authToken.isNotEmpty()) {
            // 未登录没有token，登录后有token
            requestBuilder.addHeader("token", authToken)
        }

        // 构建并执行请求
        return chain.proceed(requestBuilder.build())
    }
}

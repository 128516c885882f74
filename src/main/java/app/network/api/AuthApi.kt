/*
 * Retrofit suspend endpoints for logging in and checking login state, both returning the same
 * wrapped LoginResp.
 */
package app.network.api

import app.network.response.BiBaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {
    @POST("bi/login")
    suspend fun login(@Body request: LoginRequest): BiBaseResponse<LoginResp>

    /** 校验登录状态，返回 Token 信息 */
    @GET("bi/auth/check")
    suspend fun checkAuth(): BiBaseResponse<LoginResp>
}

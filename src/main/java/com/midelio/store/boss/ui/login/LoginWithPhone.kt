/*
 * Builds a phone login request with both the password and the phone number encrypted into password
 * and tel, then sends it through the auth API; the debug log holds no credential values.
 */
package com.midelio.store.boss.ui.login

import app.network.api.AuthApi
import app.network.api.LoginRequest
import app.network.api.LoginResp
import com.blankj.utilcode.util.LogUtils
import crypto.CryptoUtils
import app.network.response.BiBaseResponse

internal suspend fun loginWithPhone(
    password: String,
    phone: String,
    loginApi: AuthApi
): BiBaseResponse<LoginResp> {
    val encryptedPassword = CryptoUtils.encrypt(password)
    val encryptedTel = CryptoUtils.encrypt(phone)
    val request = LoginRequest(
        password = encryptedPassword,
        tel = encryptedTel
    )
    LogUtils.d("LoginViewModel", "登录请求已加密")
    return loginApi.login(request)
}

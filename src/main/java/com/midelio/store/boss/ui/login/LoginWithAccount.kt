/*
 * Builds an account login request and sends it through the auth API. Only the password is
 * encrypted; the enterprise ID and employee account go in unchanged as merchantNo and username.
 */
package com.midelio.store.boss.ui.login

import app.network.api.AuthApi
import app.network.api.LoginRequest
import app.network.api.LoginResp
import crypto.CryptoUtils
import app.network.response.BiBaseResponse

internal suspend fun loginWithAccount(
    password: String,
    enterpriseId: String,
    employeeAccount: String,
    loginApi: AuthApi
): BiBaseResponse<LoginResp> {
    val encryptedPassword = CryptoUtils.encrypt(password)
    val request = LoginRequest(
        password = encryptedPassword,
        merchantNo = enterpriseId,
        username = employeeAccount
    )
    return loginApi.login(request)
}

/*
 * Serves as the success callback for a login request and holds the entered phone, password and
 * remember choice. On a response it stores the token and user identifiers in the token preferences
 * and records the phone and remember choice in the agreement preferences. It then starts the
 * report-level fetch on the view model and, last, publishes a success state.
 */
package com.midelio.store.boss.ui.login

import app.account.AgreementPrefs
import app.account.AuthTokenStore
import com.blankj.utilcode.util.LogUtils
import app.network.api.LoginResp

class LoginSuccessHandler(
    private val phone: String,
    private val password: String,
    private val rememberPassword: Boolean,
    private val viewModel: LoginViewModel
) : (LoginResp) -> Unit {
    override fun invoke(resp: LoginResp) {
        val token = resp.token
        val enterpriseGuid = resp.enterpriseGuid

        LogUtils.d("LoginViewModel", "登录成功")

        AuthTokenStore.spUtils.put("auth_token", token)

        // Optional fields are written only when present, so a null leaves any previously stored
        // value in place.
        resp.userGuid?.let {
            AuthTokenStore.spUtils.put("user_guid", it)
            LogUtils.d("LoginViewModel", "保存 userGuid: $it")
        }

        AuthTokenStore.spUtils.put("enterprise_guid", enterpriseGuid)
        LogUtils.d("LoginViewModel", "保存 enterpriseGuid: $enterpriseGuid")

        resp.name?.let {
            AuthTokenStore.spUtils.put("user_name", it)
            LogUtils.d("LoginViewModel", "保存 name: $it")
        }

        resp.tel?.let {
            AuthTokenStore.spUtils.put("user_tel", it)
            LogUtils.d("LoginViewModel", "保存 tel: $it")
        }

        AgreementPrefs.spUtils.apply {
            put("phone", phone)
            put("phone_remember", rememberPassword)
            // When remembering is off, the stored password is overwritten with an empty string, so
            // an earlier remembered one does not persist.
            if (rememberPassword) {
                put("phone_password", password)
            } else {
                put("phone_password", "")
            }
        }

        viewModel.fetchReportLevelAndUpdateModuleStatus()

        viewModel.stateFlow.value = LoginUiState(
            isLoading = false,
            errorMessage = null,
            isLoginSuccess = true
        )
    }
}

/*
 * Handles a successful login response, passed directly wherever a (LoginResp) -> Unit callback is
 * expected. It writes the token and identity fields to AuthTokenStore and saves the typed
 * credentials and remember flag to AgreementPrefs. It then starts the report-level fetch and marks
 * the view model's state as successful.
 */
package com.midelio.store.boss.ui.login

import app.account.AgreementPrefs
import app.account.AuthTokenStore
import app.network.api.LoginResp
import com.blankj.utilcode.util.LogUtils

/**
 * 登录结果处理
 */
class LoginResultHandler(
    val enterpriseId: String,
    val employeeAccount: String,
    val password: String,
    val rememberAccount: Boolean,
    val viewModel: LoginViewModel
) : (LoginResp) -> Unit {

    /**
     * token and enterpriseGuid are always written. userGuid, name and tel are written only when
     * non-null, so a null keeps the previous login's value.
     */
    override fun invoke(resp: LoginResp) {
        val token = resp.token
        val enterpriseGuid = resp.enterpriseGuid

        LogUtils.d("LoginViewModel", "登录成功")
        AuthTokenStore.spUtils.put("auth_token", token)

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

        AgreementPrefs.spUtils.put("enterprise_id", enterpriseId)
        AgreementPrefs.spUtils.put("employee_account", employeeAccount)
        AgreementPrefs.spUtils.put("account_remember", rememberAccount)
        if (rememberAccount) {
            AgreementPrefs.spUtils.put("account_password", password)
        } else {
            AgreementPrefs.spUtils.put("account_password", "")
        }

        viewModel.fetchReportLevelAndUpdateModuleStatus()
        // Success is set without waiting for the report fetch, because that fetch only logs its
        // failures.
        viewModel.stateFlow.value = viewModel.stateFlow.value.copy(
            errorMessage = null,
            isLoading = false,
            isLoginSuccess = true
        )
    }
}

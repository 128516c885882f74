/*
 * Validates account-login input and starts the request. invoke first requires agreement. It then
 * rejects any empty field by writing an error into viewModel.stateFlow. Otherwise it sets the
 * loading state and passes LoginResultHandler, LoginFailureHandler and a loginWithAccount block to
 * viewModel.launchBIRequest. The remember-password choice is read at click time and handed to the
 * result handler.
 */
package com.midelio.store.boss.ui.login

import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.LogUtils

/**
 * 账号登录操作封装
 */
class AccountLoginAction(
    private val viewModel: LoginViewModel,
    private val agreedState: MutableState<Boolean>,
    private val rememberPasswordState: MutableState<Boolean>
) : (String, String, String) -> Unit {
    override fun invoke(enterpriseId: String, employeeAccount: String, password: String) {
        if (agreedState.isAgreed()) {
            val rememberPassword = rememberPasswordState.value
            val currentState = viewModel.stateFlow
            // Any single empty field stops here. For example, an empty enterpriseId with the other
            // two fields filled still shows the error and launches no request.
            if (employeeAccount.isEmpty() || password.isEmpty() || enterpriseId.isEmpty()) {
                currentState.value = currentState.value.copy(errorMessage = "请输入企业ID、员工账号和密码")
                return
            }
            LogUtils.d("LoginViewModel", "开始登录: enterpriseId=$enterpriseId, employeeAccount=$employeeAccount")
            currentState.value = currentState.value.copy(
                isLoading = true,
                errorMessage = null,
                isLoginSuccess = false
            )
            viewModel.launchBIRequest(
                LoginResultHandler(enterpriseId, employeeAccount, password, rememberPassword, viewModel),
                LoginFailureHandler(viewModel, 1),
                block = { loginWithAccount(password, enterpriseId, employeeAccount, viewModel.loginApi) }
            )
        } else {
            viewModel.showAgreementRequired()
        }
    }
}

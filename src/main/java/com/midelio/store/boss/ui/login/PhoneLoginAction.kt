/*
 * Runs the same flow as account login, but for phone login. Agreement is checked first. An empty
 * phone or password puts an error into viewModel.stateFlow and returns. Otherwise loading is
 * switched on, errors are cleared, and launchBIRequest runs loginWithPhone with
 * LoginSuccessHandler for the result.
 */
package com.midelio.store.boss.ui.login

import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.LogUtils

/**
 * 手机登录操作封装
 */
class PhoneLoginAction(
    private val viewModel: LoginViewModel,
    private val agreedState: MutableState<Boolean>,
    private val rememberPasswordState: MutableState<Boolean>
) : (String, String) -> Unit {
    override fun invoke(phone: String, password: String) {
        if (agreedState.isAgreed()) {
            val rememberPassword = rememberPasswordState.value
            val currentState = viewModel.stateFlow
            if (phone.isEmpty() || password.isEmpty()) {
                currentState.value = currentState.value.copy(errorMessage = "请输入手机号和密码")
                return
            }
            LogUtils.d("LoginViewModel", "开始登录: phone=$phone")
            // Resetting isLoginSuccess and errorMessage before launching keeps the previous
            // attempt's outcome from showing while the new request is loading.
            currentState.value = currentState.value.copy(
                isLoading = true,
                errorMessage = null,
                isLoginSuccess = false
            )
            viewModel.launchBIRequest(
                LoginSuccessHandler(phone, password, rememberPassword, viewModel),
                LoginFailureHandler(viewModel, 0),
                block = { loginWithPhone(password, phone, viewModel.loginApi) }
            )
        } else {
            viewModel.showAgreementRequired()
        }
    }
}

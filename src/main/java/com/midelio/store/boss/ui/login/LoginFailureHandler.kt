/*
 * Acts as the failure callback for a login request. Given an error code and message, it logs both
 * and replaces the view model's state with a state that is not loading, not successful and carries
 * the message.
 */
package com.midelio.store.boss.ui.login

import com.blankj.utilcode.util.LogUtils

class LoginFailureHandler(
    private val viewModel: LoginViewModel,
    private val errorType: Int
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        // Both variants report the failure the same way.
        when (errorType) {
            0 -> {
                LogUtils.e("LoginViewModel", "登录失败: code=$code, message=$message")
                // A fresh state is assigned rather than copied, so any earlier success flag is
                // cleared and the loading label ends.
                viewModel.stateFlow.value = LoginUiState(
                    isLoading = false,
                    errorMessage = message,
                    isLoginSuccess = false
                )
            }

            else -> {
                LogUtils.e("LoginViewModel", "登录失败: code=$code, message=$message")
                viewModel.stateFlow.value = LoginUiState(
                    isLoading = false,
                    errorMessage = message,
                    isLoginSuccess = false
                )
            }
        }
    }
}

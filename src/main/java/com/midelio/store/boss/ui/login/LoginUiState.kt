package com.midelio.store.boss.ui.login

data class LoginUiState(
    val isLoading: Boolean,
    val isLoginSuccess: Boolean,
    val errorMessage: String?,
) {
    fun copyWithError(errorMessage: String) = copy(
        errorMessage = errorMessage
    )
}

/*
 * Immutable login screen state; the defaults describe an idle screen with no error.
 */
package com.midelio.store.boss.ui.login

data class LoginUiState(
    val isLoading: Boolean = false,
    val isLoginSuccess: Boolean = false,
    val errorMessage: String? = null,
) {
    fun copyWithError(errorMessage: String) = copy(
        errorMessage = errorMessage
    )
}

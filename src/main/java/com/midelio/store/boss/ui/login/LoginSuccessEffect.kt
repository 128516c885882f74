/*
 * Calls onLoginSuccess when the state's isLoginSuccess is or becomes true; keying the effect on
 * that flag avoids repeated calls while it stays true.
 */
package com.midelio.store.boss.ui.login

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State

@Composable
private fun LoginSuccessEffect(
    uiState: State<LoginUiState>,
    onLoginSuccess: () -> Unit
) {
    LaunchedEffect(uiState.value.isLoginSuccess) {
        if (uiState.value.isLoginSuccess) {
            onLoginSuccess()
        }
    }
}

/*
 * Pushes the saved account login's remember-password flag to the callback once for each distinct
 * saved login info, through a keyed launched effect.
 */
package com.midelio.store.boss.ui.login

import app.account.AccountLoginInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
private fun AccountLoginRememberEffect(
    savedLoginInfo: AccountLoginInfo,
    onRememberPasswordChange: (Boolean) -> Unit
) {
    LaunchedEffect(savedLoginInfo) {
        onRememberPasswordChange(savedLoginInfo.rememberPassword)
    }
}

/*
 * Pushes the saved phone login's remember-password flag to the callback each time a different
 * saved login info arrives, through a keyed launched effect.
 */
package com.midelio.store.boss.ui.login

import app.account.PhoneLoginInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
private fun PhoneRememberPasswordEffect(
    savedLoginInfo: PhoneLoginInfo,
    onRememberPasswordChange: (Boolean) -> Unit
) {
    LaunchedEffect(savedLoginInfo) {
        onRememberPasswordChange(savedLoginInfo.rememberPassword)
    }
}

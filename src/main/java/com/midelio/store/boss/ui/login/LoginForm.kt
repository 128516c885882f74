/*
 * Wraps a content block that takes no padding in a Box with the Scaffold's inner padding, so it
 * fits BossAppLoginScreen; every other argument passes through unchanged.
 */
package com.midelio.store.boss.ui.login

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * 登录表单：BossAppLoginScreen 框架中的表单内容
 */
@Composable
fun LoginForm(
    loginState: LoginViewModel,
    content: @Composable () -> Unit,
    enabled: Boolean,
    error: Boolean,
    onRetry: (String) -> Unit,
    showError: Boolean
) {
    BossAppLoginScreen(loginState, { padding -> Box(modifier = Modifier.padding(padding)) { content() } }, enabled, error, onRetry, showError)
}

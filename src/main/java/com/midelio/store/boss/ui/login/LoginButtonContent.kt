/*
 * Renders the login button's label inside a row: a fixed in-progress text while isLoading is true,
 * otherwise the localized login string, in white at 16sp.
 */
package com.midelio.store.boss.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.midelio.store.boss.R

@Composable
internal fun RowScope.LoginButtonContent(
    isLoading: Boolean
) {
    Text(
        text = if (isLoading) "登录中..." else stringResource(R.string.login),
        color = Color.White,
        fontSize = 16.sp
    )
}

/*
 * Exposes fixed-text composable lambdas as static fields through JvmField, each drawing one Text.
 * The RowScope receivers let the button labels fill button content slots. The two titles take no
 * receiver.
 */
@file:JvmName("LoginDialogLabels")

package com.midelio.store.boss.ui.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/* The texts of the login screen's two dialogs, as the Java lambda holder LoginComposables takes them. */

@JvmField val agreeLabel: @Composable RowScope.() -> Unit = { Text(text = "同意") }
@JvmField val disagreeLabel: @Composable RowScope.() -> Unit = { Text(text = "不同意") }
@JvmField val agreementTitle: @Composable () -> Unit = { Text(text = "用户协议和隐私政策") }
@JvmField val agreeAndContinueLabel: @Composable RowScope.() -> Unit = { Text(text = "同意并继续") }
@JvmField val exitLabel: @Composable RowScope.() -> Unit = { Text(text = "退出") }
@JvmField val exitTitle: @Composable () -> Unit = { Text(text = "提示") }

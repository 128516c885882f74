/*
 * Draws the account login form (enterprise ID, employee account, password). Its three text fields
 * are filled once from saved preferences, and the user's edits stay in local remembered state. The
 * remember-password flag, the loading flag and the agreed flag belong to the caller: it passes
 * them in and receives toggles through onRememberPasswordChange. On first composition the screen
 * reports the saved remember flag upward. When the login button is enabled, pressing it hands the
 * three current field values to onLoginClick.
 */
package com.midelio.store.boss.ui.login

import app.account.AccountLoginInfo
import app.account.AgreementPrefs
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.midelio.store.boss.R
import com.midelio.store.boss.ui.components.ClearableTextField
import com.midelio.store.boss.ui.components.asComposable

@Composable
fun AccountLoginScreen(
    viewModel: LoginViewModel,
    onLoginClick: (String, String, String) -> Unit, // 传递 enterpriseId, employeeAccount, password
    isLoading: Boolean,
    rememberPassword: Boolean,
    onRememberPasswordChange: (Boolean) -> Unit,
    agreed: Boolean
) {
    // remember has no keys, so the preferences are read only once per entry into composition. Keys
    // that LoginResultHandler writes later are not seen until the screen is composed again. The
    // saved password is restored only when account_remember was true; otherwise the field starts
    // empty even if a value is stored.
    val lastUsed = remember {
        val savedEnterpriseId = AgreementPrefs.spUtils.getString("enterprise_id", "")
        val savedEmployeeAccount = AgreementPrefs.spUtils.getString("employee_account", "")
        val savedRemember = AgreementPrefs.spUtils.getBoolean("account_remember", false)
        AccountLoginInfo(
            enterpriseId = savedEnterpriseId,
            employeeAccount = savedEmployeeAccount,
            password = if (savedRemember) {
                AgreementPrefs.spUtils.getString("account_password", "")
            } else {
                ""
            },
            rememberPassword = savedRemember
        )
    }

    // Each field takes its value from lastUsed only at first composition. After that, edits live
    // only in these states, and this screen never writes them back to preferences.
    val enterpriseId = remember { mutableStateOf(lastUsed.enterpriseId) }
    val employeeAccount = remember { mutableStateOf(lastUsed.employeeAccount) }
    val password = remember { mutableStateOf(lastUsed.password) } // 密码输入框
    // The trailing icon receives the whole state object, while passwordVisible only reads it here
    // to drive isPassword.
    val passwordVisibleState = remember { mutableStateOf(false) }
    val passwordVisible by passwordVisibleState // 控制密码可见性

    // 将已保存的记住密码状态同步给外部
    LaunchedEffect(lastUsed.rememberPassword) {
        // The key never changes after first composition, so the saved flag is pushed to the caller
        // exactly once. For example, a saved false reaches the caller even if it currently holds
        // true.
        onRememberPasswordChange(lastUsed.rememberPassword)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 8.dp, topEnd = 0.dp))
            .padding(horizontal = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(24.dp))

        // 企业ID输入框
        ClearableTextField(
            value = enterpriseId.value,
            onValueChange = { enterpriseId.value = it },
            placeholder = "请输入企业ID",
            isClearable = enterpriseId.value.isNotEmpty(),
            leadingIcon = AccountLoginComposables.enterpriseIdIconLambda.asComposable()
        )

        Spacer(modifier = Modifier.height(16.dp))

        // 员工账号输入框
        ClearableTextField(
            value = employeeAccount.value,
            onValueChange = { employeeAccount.value = it },
            placeholder = "请输入员工账号",
            isClearable = employeeAccount.value.isNotEmpty(),
            leadingIcon = AccountLoginComposables.userNameIconLambda.asComposable()
        )

        // The password field below shows its clear button even when empty. Its input is masked
        // while passwordVisible is false.
        Spacer(modifier = Modifier.height(16.dp))

        // 密码输入框
        ClearableTextField(
            value = password.value,
            onValueChange = { password.value = it },
            placeholder = stringResource(R.string.login_password_hint),
            leadingIcon = AccountLoginComposables.passwordIconLambda.asComposable(),
            isPassword = !passwordVisible, // 控制密码可见性
            isClearable = true, // 始终显示清除按钮
            trailingIcon = LoginIconButtonLambda(passwordVisibleState, 0).asComposable() // 密码显示/隐藏图标
        )

        Spacer(modifier = Modifier.height(32.dp))

        // 记住密码复选框
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.End
        ) {
            // The image and the label both send the negation of the caller's rememberPassword, and
            // nothing changes locally. The checkbox image only switches once the caller passes the
            // new value back. indication = null removes the press ripple.
            Image(
                painter = painterResource(
                    id = if (rememberPassword) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked
                ),
                contentDescription = if (rememberPassword) "已选中" else "未选中",
                modifier = Modifier
                    .size(16.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { onRememberPasswordChange(!rememberPassword) }
            )
            Spacer(modifier = Modifier.size(8.dp))
            Text(
                text = "记住密码",
                color = Color(0xFF333333),
                fontSize = 14.sp,
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onRememberPasswordChange(!rememberPassword) }
            )
        }

        // The button is enabled only when all three fields are non-empty, agreed is true and
        // isLoading is false. With every field filled but agreed false it stays disabled, so
        // onLoginClick never receives an empty value. Whitespace-only input still counts as
        // non-empty.
        Spacer(modifier = Modifier.height(24.dp))

        // 登录按钮
        Button(
            onClick = {
                onLoginClick(enterpriseId.value, employeeAccount.value, password.value)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            enabled = enterpriseId.value.isNotEmpty() && employeeAccount.value.isNotEmpty() && password.value.isNotEmpty() && agreed && !isLoading,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF1580F0),
                disabledContainerColor = Color(0xFFA1CCF9)
            )
        ) {
            // isLoading also disables the button, so a second submit cannot start while one is
            // running.
            LoginButtonContent(isLoading)
        }
    }
}

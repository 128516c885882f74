/*
 * Renders the phone and password login form and forwards its input to the caller. Saved
 * credentials are read once from AgreementPrefs when the composable first enters composition, and
 * they seed the local phone and password state. The stored remember flag is pushed upward through
 * onRememberPasswordChange. The checkbox shows the caller's rememberPassword value, while the
 * button's enabled state combines local input with the isAgreed and isLoading parameters. A click
 * only calls onLoginClick with the current text.
 */
package com.midelio.store.boss.ui.login

import app.account.AgreementPrefs
import app.account.PhoneLoginInfo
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

/**
 * 手机登录界面
 */
@Composable
fun PhoneLoginScreen(
    viewModel: LoginViewModel,
    onLoginClick: (String, String) -> Unit,
    isLoading: Boolean,
    rememberPassword: Boolean,
    onRememberPasswordChange: (Boolean) -> Unit,
    isAgreed: Boolean
) {
    // 从本地存储加载保存的账号和密码
    val savedLoginInfo = remember {
        // getString falls back to the empty string when a key was never saved, so a first launch
        // starts with empty fields.
        val phone = AgreementPrefs.spUtils.getString("phone", "")
        val remember = AgreementPrefs.spUtils.getBoolean("phone_remember", false)
        // 仅在记住密码时读取已保存的密码
        val password = if (remember) AgreementPrefs.spUtils.getString("phone_password", "") else ""
        PhoneLoginInfo(phone!!, password!!, remember)
    }

    // These states keep the user's edits across recompositions; savedLoginInfo only supplies their
    // first values.
    var phone by remember { mutableStateOf(savedLoginInfo.phone) }
    var password by remember { mutableStateOf(savedLoginInfo.password) }
    var passwordVisible by remember { mutableStateOf(false) }

    // 根据保存的记住密码状态初始化
    LaunchedEffect(savedLoginInfo.rememberPassword) {
        onRememberPasswordChange(savedLoginInfo.rememberPassword)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 8.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                )
            )
            .padding(horizontal = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(24.dp))
        
        // 手机号输入框
        ClearableTextField(
            value = phone,
            onValueChange = { phone = it },
            placeholder = "请输入手机号",
            leadingIcon = PhoneLoginComposables.phoneIconLambda.asComposable(),
            isClearable = phone.isNotEmpty()
        )
        
        Spacer(modifier = Modifier.height(16.dp))
        
        // 密码输入框
        ClearableTextField(
            value = password,
            onValueChange = { password = it },
            placeholder = stringResource(R.string.login_password_hint),
            isPassword = !passwordVisible,
            isClearable = true,
            leadingIcon = PhoneLoginComposables.passwordIconLambda.asComposable(),
            trailingIcon = {
                // 切换密码可见性
                Image(
                    painter = painterResource(
                        id = if (passwordVisible) R.drawable.password_visible else R.drawable.password_invisible
                    ),
                    contentDescription = null,
                    modifier = Modifier.clickable { passwordVisible = !passwordVisible }
                )
            }
        )
        
        Spacer(modifier = Modifier.height(32.dp))
        
        // 记住密码
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checkbox reports the inverted caller value instead of holding its own state, so
            // it only changes when the parent passes the new rememberPassword back in.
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
            
            // The label toggles the same flag the same way. With indication = null, neither tap
            // shows a ripple.
            Text(
                text = "记住密码",
                fontSize = 14.sp,
                color = Color(0xFF333333),
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { onRememberPasswordChange(!rememberPassword) }
            )
        }
        
        Spacer(modifier = Modifier.height(24.dp))
        
        // 登录按钮
        val isButtonEnabled = phone.isNotEmpty() && password.isNotEmpty() && isAgreed && !isLoading
        // Enabled only when both fields have text, agreement is given and no request is in flight.
        // For example, a filled form with isLoading true stays disabled, blocking a second
        // submission until the caller clears loading.
        Button(
            onClick = { 
                onLoginClick(phone, password)
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            enabled = isButtonEnabled,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF157FF0),
                disabledContainerColor = Color(0xFFA1CCF9)
            )
        ) {
            // The label also follows isLoading, so it reads 登录中... while the disabled button
            // waits.
            Text(
                text = if (isLoading) "登录中..." else stringResource(R.string.login),
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}

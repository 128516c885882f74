/*
 * Draws the login page and allows sign-in only after the agreement is accepted. Local state holds
 * the chosen tab and which dialog is open. The agreement flag lives in the view model's
 * agreedState and is written to prefs when accepted. uiState supplies the loading flag, the error
 * text and the success flag. A login tap in either tab calls the matching view model method only
 * while agreed, and success calls onExit from an effect. Declining the agreement dialog opens an
 * exit dialog, which either accepts or finishes the Activity. BossAppLoginScreen is a separate
 * Scaffold frame with a retry bar for errors.
 */
package com.midelio.store.boss.ui.login

import app.account.AgreementPrefs
import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midelio.store.boss.R
import com.midelio.store.boss.ui.components.asComposable

/**
 * 登录屏幕
 */
@Composable
fun LoginScreen(
    viewModel: LoginViewModel = viewModel(),
    onExit: () -> Unit = {}
) {
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Used to finish the Activity from the exit dialog and passed to the agreement link handler
    // and the dialog content.
    val context = LocalContext.current
    // A safe cast. When the composition's context is not itself an Activity, for example a context
    // wrapper, activity is null and the exit button only closes its dialog.
    val activity = context as? Activity

    // A plain remember does not survive Activity recreation. After a configuration change the mode
    // returns to PHONE, and the agreement state is read from prefs again.
    var loginMode by remember { mutableStateOf(LoginMode.PHONE) }
    var showAgreementTip by remember { mutableStateOf(false) }
    // Prefs are read when the view model is created. Ticking the box or accepting in a dialog
    // also writes the choice back to AgreementPrefs, so it holds across restarts.
    var isAgreed by viewModel.agreedState
    // The dialog opens on entry only when the agreement was not already accepted, based on the
    // value read at first composition.
    var isAgreementDialogShown by remember { mutableStateOf(!isAgreed) }
    // Opened only by the agreement dialog's decline button, which closes that dialog at the same
    // time, so the two are never shown together.
    var isExitDialogShown by remember { mutableStateOf(false) }

    // The root Box stacks the content column over the background image, both anchored at the top
    // start.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // 背景图
        Image(
            painter = painterResource(R.drawable.login_bg),
            contentDescription = "登录背景",
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentScale = ContentScale.FillWidth
        )

        // This 15dp side padding adds to the agreement row's own 15dp padding below, which gives
        // that row 30dp on each side.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The form's vertical place comes from fixed gaps (80dp here, 32dp under the
            // greeting), not from the height of the background image.
            Spacer(modifier = Modifier.height(80.dp))

            // 欢迎文字
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = "你好，",
                    modifier = Modifier.padding(0.dp),
                    color = Color(0xFF333333),
                    fontSize = 30.sp
                )
                Text(
                    text = "欢迎使用掌小宝",
                    modifier = Modifier.padding(0.dp),
                    color = Color(0xFF333333),
                    fontSize = 30.sp
                )
            }

            Spacer(modifier = Modifier.height(32.dp))

            // 登录方式切换
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Color(0xFFF3F9FE),
                        shape = RoundedCornerShape(
                            topStart = 8.dp,
                            topEnd = 8.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 0.dp
                        )
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Two tabs of equal weight split the strip in half; each 45dp box is the tap
                // target for its mode.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 手机号登录
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(45.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { loginMode = LoginMode.PHONE },
                        contentAlignment = Alignment.Center
                    ) {
                        // Only the active tab draws its selected background image. The inactive
                        // tab shows the container colour.
                        if (loginMode == LoginMode.PHONE) {
                            // Drawn first in the tab box, so the label and bar composed after it
                            // appear on top. FillBounds stretches the image to the whole
                            // half-width, 45dp tab, whatever its aspect ratio.
                            Image(
                                painter = painterResource(R.drawable.login_left_selected),
                                contentDescription = "手机号登录选中",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(45.dp),
                                contentScale = ContentScale.FillBounds
                            )
                        }
                        // Read here because onTextLayout is a plain callback outside composition,
                        // where LocalDensity cannot be read.
                        val density = LocalDensity.current
                        // Width and height start at 0dp, so the highlight is skipped on the first
                        // frame and appears once onTextLayout has reported a measured size.
                        var phoneTextWidth by remember { mutableStateOf(0.dp) }
                        var phoneTextHeight by remember { mutableStateOf(0.dp) }
                        // The bar is composed before the Text, so the glyphs are drawn over it.
                        Box(
                            modifier = Modifier.padding(bottom = 0.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // 选中时在文字下半部分绘制高亮条，尺寸取自文字测量结果
                            if (loginMode == LoginMode.PHONE && phoneTextHeight > 0.dp) {
                                // The bar is centred in the Box and then moved down by half the
                                // text height minus half its own 8dp height, so its bottom edge
                                // meets the text's bottom edge. For a 24dp-tall label the offset
                                // is 24 / 2 - 4 = 8dp, and the bar spans 4dp to 12dp below the
                                // text centre.
                                Box(
                                    modifier = Modifier
                                        .width(phoneTextWidth)
                                        .height(8.dp)
                                        .offset(y = phoneTextHeight / 2 - 4.dp)
                                        .background(Color(0xFFE8F2FD), RoundedCornerShape(0.dp))
                                )
                            }
                            // Colour and size both depend on the mode, so switching tabs re-lays
                            // out the text and updates the measured size used by the bar.
                            Text(
                                text = "手机号登录",
                                modifier = Modifier.padding(horizontal = 8.dp),
                                color = if (loginMode == LoginMode.PHONE) Color(0xFF157FF0) else Color(0xFF666666),
                                fontSize = if (loginMode == LoginMode.PHONE) 17.sp else 15.sp,
                                onTextLayout = { result ->
                                    with(density) {
                                        // The layout size is in pixels and excludes the 8dp
                                        // horizontal padding, so the bar matches the glyph width
                                        // rather than the padded box. The size is re-measured when
                                        // the font grows from 15sp to 17sp on selection.
                                        phoneTextWidth = result.size.width.toDp()
                                        phoneTextHeight = result.size.height.toDp()
                                    }
                                }
                            )
                        }
                    }

                    // 账号登录
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(45.dp)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { loginMode = LoginMode.ACCOUNT },
                        contentAlignment = Alignment.Center
                    ) {
                        // This tab mirrors the phone tab, using its own measured size state.
                        if (loginMode == LoginMode.ACCOUNT) {
                            Image(
                                painter = painterResource(R.drawable.login_right_selected),
                                contentDescription = "账号登录选中",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(45.dp),
                                contentScale = ContentScale.FillBounds
                            )
                        }
                        val density = LocalDensity.current
                        // Kept apart from the phone tab's measurements, so each tab keeps its own
                        // last measured size while the other tab is active.
                        var accountTextWidth by remember { mutableStateOf(0.dp) }
                        var accountTextHeight by remember { mutableStateOf(0.dp) }
                        Box(
                            modifier = Modifier.padding(bottom = 0.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // 选中时在文字下半部分绘制高亮条，尺寸取自文字测量结果
                            if (loginMode == LoginMode.ACCOUNT && accountTextHeight > 0.dp) {
                                // The bar sits against the text's bottom edge by the same offset
                                // rule as the phone tab.
                                Box(
                                    modifier = Modifier
                                        .width(accountTextWidth)
                                        .height(8.dp)
                                        .offset(y = accountTextHeight / 2 - 4.dp)
                                        .background(Color(0xFFE8F2FD), RoundedCornerShape(0.dp))
                                )
                            }
                            // Label and styling mirror the phone tab; only the mode compared and
                            // the size variables differ.
                            Text(
                                text = "账号登录",
                                modifier = Modifier.padding(horizontal = 8.dp),
                                color = if (loginMode == LoginMode.ACCOUNT) Color(0xFF157FF0) else Color(0xFF666666),
                                fontSize = if (loginMode == LoginMode.ACCOUNT) 17.sp else 15.sp,
                                onTextLayout = { result ->
                                    with(density) {
                                        // The layout reports pixels; for example, 51px at density
                                        // 3 becomes 17dp.
                                        accountTextWidth = result.size.width.toDp()
                                        accountTextHeight = result.size.height.toDp()
                                    }
                                }
                            )
                        }
                    }
                }
            }

            // 登录表单
            Box(
                modifier = Modifier.background(Color(0xFFF3F9FE)),
                contentAlignment = Alignment.TopStart
            ) {
                // Only one child screen is composed at a time. Switching tabs removes the other
                // from composition, so anything it remembers itself is lost, while view model
                // state such as rememberPasswordState stays.
                when (loginMode) {
                    // Login is only requested while isAgreed is true. Otherwise the tap just
                    // raises showAgreementTip, which the child screen displays and clears through
                    // onAgreementChange.
                    LoginMode.PHONE -> PhoneLoginScreen(
                        viewModel = viewModel,
                        onLoginClick = { phone, password ->
                            if (isAgreed) {
                                // Login requests are sent only from here and from the account
                                // branch, so none goes out while isAgreed is false.
                                viewModel.loginByPhone(phone, password)
                            } else {
                                showAgreementTip = true
                            }
                        },
                        isLoading = uiState.isLoading,
                        rememberPassword = viewModel.rememberPasswordState.value,
                        onRememberPasswordChange = { viewModel.rememberPasswordState.value = it },
                        isAgreed = isAgreed
                    )
                    // Both tabs read and write the same rememberPasswordState, so the choice
                    // carries over when switching tabs; here the agreement flag goes in as agreed.
                    LoginMode.ACCOUNT -> AccountLoginScreen(
                        viewModel = viewModel,
                        onLoginClick = { enterpriseId, employeeAccount, password ->
                            if (isAgreed) {
                                // Arguments are passed in the order the account screen gives them:
                                // enterprise id, employee account, password.
                                viewModel.loginByAccount(enterpriseId, employeeAccount, password)
                            } else {
                                showAgreementTip = true
                            }
                        },
                        isLoading = uiState.isLoading,
                        rememberPassword = viewModel.rememberPasswordState.value,
                        onRememberPasswordChange = { viewModel.rememberPasswordState.value = it },
                        agreed = isAgreed
                    )
                }
            }

            // 错误提示
            if (uiState.errorMessage != null && uiState.errorMessage?.isNotEmpty() == true) {
                // The 16dp gap comes only with the message, so the content below moves down only
                // while an error shows; a null or empty message shows nothing, while " " still
                // shows a line.
                Spacer(modifier = Modifier.height(16.dp))
                // Null never reaches here because of the check above; the elvis fallback only
                // satisfies the nullable type.
                Text(
                    text = uiState.errorMessage ?: "",
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = Color(0xFFFF0000),
                    fontSize = 14.sp
                )
            }

            // The weighted spacer takes all leftover height, pushing the agreement row and version
            // label to the bottom of the screen.
            Spacer(modifier = Modifier.weight(1f))

            // 同意协议
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The checkbox also allows unticking after acceptance, which gates login again.
                Image(
                    painter = painterResource(
                        id = if (isAgreed) R.drawable.checkbox_checked else R.drawable.checkbox_unchecked
                    ),
                    contentDescription = if (isAgreed) "已同意" else "未同意",
                    modifier = Modifier
                        .size(16.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { LoginStateAction(viewModel.agreedState, 1).invoke() },
                    contentScale = ContentScale.Fit
                )
                Spacer(modifier = Modifier.size(8.dp))
                // Each link's range is recorded with the same string as tag and item, so a tapped
                // offset can be traced back to one document.
                val annotatedString = buildAnnotatedString {
                    withStyle(style = SpanStyle(color = Color(0xFF999999))) {
                        // This prefix has 7 characters, at offsets 0 to 6, so the first link
                        // starts at offset 7.
                        append("我已阅读并同意")
                    }
                    // The offset is taken before appending, so the annotation covers exactly the
                    // bracketed title, including both brackets.
                    val userAgreementStart = length
                    // The blue underline only marks the link visually; the annotation added after
                    // it decides what responds to taps.
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFF157FF0),
                            textDecoration = TextDecoration.Underline
                        )
                    ) {
                        // Six characters including both brackets, so after the 7-character prefix
                        // this link spans offsets 7 to 13, end exclusive.
                        append("《用户协议》")
                    }
                    // The item string is what openAgreement receives when this span is tapped.
                    addStringAnnotation("user_agreement", "user_agreement", userAgreementStart, length)
                    withStyle(style = SpanStyle(color = Color(0xFF999999))) {
                        append("和")
                    }
                    // Starts at 14: the first link ends at 13 and the one-character 和 fills offset
                    // 13.
                    val privacyPolicyStart = length
                    withStyle(
                        style = SpanStyle(
                            color = Color(0xFF157FF0),
                            textDecoration = TextDecoration.Underline
                        )
                    ) {
                        append("《隐私政策》")
                    }
                    // The range runs from 14 to 20, ending at the closing bracket, which is also
                    // the end of the whole string.
                    addStringAnnotation("privacy_policy", "privacy_policy", privacyPolicyStart, length)
                }

                // A tap does something only when its offset lies inside one of the two annotated
                // ranges; the handler then gets the text, the context and the offset. Taps on
                // plain text between or around the links are ignored.
                ClickableText(
                    text = annotatedString,
                    style = TextStyle(
                        color = Color(0xFF999999),
                        fontSize = 12.sp
                    ),
                    onClick = { offset ->
                        annotatedString.getStringAnnotations(
                            start = offset,
                            end = offset
                        ).firstOrNull()?.let { annotation ->
                            AgreementLinkClickHandler(annotatedString, context, 1).invoke(offset)
                        }
                    }
                )
            }

            // 版本号
            Text(
                text = stringResource(R.string.version, "1.0.0"),
                modifier = Modifier.padding(bottom = 24.dp),
                color = Color(0xFF999999),
                fontSize = 12.sp
            )
        }
    }

    // 登录成功回调
    LaunchedEffect(uiState.isLoginSuccess) {
        // The effect restarts whenever isLoginSuccess changes, and onExit runs only on success.
        if (uiState.isLoginSuccess) {
            // The effect is keyed on the flag, so it runs again only when the flag changes; a flag
            // that stays true across recompositions does not call onExit twice.
            onExit()
        }
    }

    // 协议弹窗
    if (isAgreementDialogShown) {
        // The empty onDismissRequest means back or an outside tap cannot close the dialog, so the
        // user must choose one of the two buttons.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = {
                    isAgreed = true
                    AgreementPrefs.spUtils.put("user_agreement_accepted", true)
                    isAgreementDialogShown = false
                }) {
                    // Accepting sets the view model flag and writes the prefs key before closing,
                    // so both this session and later launches see the agreement.
                    Text(text = "同意")
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    isAgreementDialogShown = false
                    isExitDialogShown = true
                }) {
                    // Declining never sets isAgreed to false; it only replaces this dialog with
                    // the exit prompt.
                    Text(text = "不同意")
                }
            },
            title = {
                Text(text = "用户协议和隐私政策")
            },
            text = {
                PrivacyAgreementContent(context)
            }
        )
    }

    // 退出弹窗
    if (isExitDialogShown) {
        // Its accept button repeats the agreement dialog's steps with the same key, so either path
        // leaves isAgreed true and saved; the empty onDismissRequest again forces a choice.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                TextButton(onClick = {
                    isAgreed = true
                    AgreementPrefs.spUtils.put("user_agreement_accepted", true)
                    isExitDialogShown = false
                }) {
                    Text(text = "同意并继续")
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    isExitDialogShown = false
                    activity?.finish()
                }) {
                    // Closes the dialog, then finishes the hosting Activity when there is one.
                    Text(text = "退出")
                }
            },
            title = {
                Text(text = "提示")
            },
            text = {
                UserAgreementTextLambda(context).asComposable()()
            }
        )
    }
}

/**
 * 登录页框架：内容占满页面（收到内边距）；出错且需要提示时，底部显示错误信息，点击重试（enabled 时）
 */
@Composable
fun BossAppLoginScreen(
    loginState: LoginViewModel,
    content: @Composable (PaddingValues) -> Unit,
    enabled: Boolean,
    error: Boolean,
    onRetry: (String) -> Unit,
    showError: Boolean
) {
    // Collects uiState on its own, so the retry text follows the view model whoever hosts this
    // frame.
    val uiState by loginState.uiState.collectAsStateWithLifecycle()
    // Scaffold passes content the padding that keeps it clear of the bottom bar while that bar is
    // shown.
    Scaffold(
        bottomBar = {
            if (error && showError) {
                // A null message becomes empty, and onRetry receives that same string, not the
                // fallback label.
                val message = uiState.errorMessage.orEmpty()
                // With enabled set to false the bar is still shown but ignores taps.
                TextButton(onClick = { onRetry(message) }, enabled = enabled) {
                    // An empty message shows 登录失败，点击重试; any other message is shown followed by
                    // ，点击重试.
                    Text(text = message.ifEmpty { "登录失败" } + "，点击重试", color = Color(0xFFFF0000))
                }
            }
        },
        content = content
    )
}

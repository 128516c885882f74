/*
 * Shows the privacy agreement text in a box that grows up to 260dp tall and scrolls beyond that.
 * The text is built as an annotated string in which two underlined blue spans carry string
 * annotations tagged for the user agreement and the privacy policy. A tap reports a character
 * offset, and the click handler looks up the annotation at that offset. It maps the annotation's
 * item to an HTML file name and opens UserAgreementActivity with that name as an extra. Taps
 * outside both spans do nothing.
 */
package com.midelio.store.boss.ui.login

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun PrivacyAgreementContent(context: Context) {
    Box(
        modifier = Modifier
            .heightIn(max = 260.dp)
            .verticalScroll(rememberScrollState())
    ) {
        val annotated = buildAnnotatedString {
            withStyle(SpanStyle(color = Color(0xFF333333))) {
                append("欢迎来到掌小宝！\n")
                append("我们非常注重您的个人信息和隐私保护。为了更好的保证您的个人权益，请您认真阅读")
            }
            // pushStringAnnotation marks every character appended until the matching pop, so only
            // the bracketed title text is tappable; the separator between the titles lies outside
            // both annotations.
            pushStringAnnotation(tag = "user_agreement", annotation = "user_agreement")
            withStyle(
                SpanStyle(
                    color = Color(0xFF1580F0),
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append("《用户协议》")
            }
            // Closing the annotation here keeps the separator and body text untappable; without
            // it, the user agreement tag would cover the rest of the string.
            pop()
            withStyle(SpanStyle(color = Color(0xFF333333))) {
                append("、")
            }
            pushStringAnnotation(tag = "privacy_policy", annotation = "privacy_policy")
            withStyle(
                SpanStyle(
                    color = Color(0xFF1580F0),
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append("《隐私政策》")
            }
            pop()
            withStyle(SpanStyle(color = Color(0xFF333333))) {
                append("的全部内容，帮助您了解我们为您提供的服务，我们会严格按照相关法律法规要求，采取各种安全措施来保护您的个人信息。点击\"同意\"表明您已阅读并接受上述协议内容及以下特别说明。\n")
                append("1.当您注册、登录时，我们将收集您的手机号等信息；当您使用视频浏览、搜索、播放等基本功能时，我们将收集您的设备信息、日志信息等。我们仅会根据您使用我们产品服务与服务的具体功能需求，收集必要的用户信息。\n")
                append("2.当您选择系统图片、扫码二维码功能时，我们将可能会申请调用您的相机、相册/储存等权限。我们将在首次调用时询问您是否允许使用该权限，您有权拒绝或取消授权。\n")
                append("3.我们的部分服务可能需要由第三方来提供。例如网页加载优化，二维码扫描识别等，您可查阅《隐私政策》中的第三方SDK目录快速了解向第三方共享信息及第三方SDK情况。\n")
                append("4.未经您的同意，我们不会从第三方获取、共享或对外提供您的个人信息。\n")
                append("5.我们尊重您的选择权，您可以访问、修改、删除您的个人信息并管理您的授权，我们为您提供账户注销途径。\n")
                append("6.如您对以上内容有任何疑问，可通过发送邮件至privacy@mail.example方式与我们联系。")
            }
        }

        // Keys equal the item values pushed with each annotation above, so the lookup succeeds for
        // either tag and yields the HTML file name passed to the viewer.
        val agreementFiles = mapOf(
            "user_agreement" to "ZXB_UserAgreement.html",
            "privacy_policy" to "ZXB_PrivacyPolicy.html"
        )
        ClickableText(
            text = annotated,
            style = TextStyle(
                color = Color(0xFF333333),
                fontSize = 14.sp
            ),
            onClick = { offset ->
                annotated.getStringAnnotations(tag = "user_agreement", start = offset, end = offset)
                    .firstOrNull()?.let {
                        // Using the tap offset as both start and end returns only annotations that
                        // cover that one character. For example, a tap inside the first underlined
                        // title yields the user_agreement item, which resolves to the user
                        // agreement file.
                        agreementFiles[it.item]?.let { fileName ->
                            context.startActivity(
                                Intent(context, UserAgreementActivity::class.java).apply {
                                    putExtra("extra_html_file", fileName)
                                }
                            )
                        }
                        // Returning here skips the privacy policy lookup once a user agreement tap
                        // has been handled; the two spans do not overlap, so at most one branch
                        // can match.
                        return@ClickableText
                    }
                annotated.getStringAnnotations(tag = "privacy_policy", start = offset, end = offset)
                    .firstOrNull()?.let {
                        agreementFiles[it.item]?.let { fileName ->
                            context.startActivity(
                                Intent(context, UserAgreementActivity::class.java).apply {
                                    putExtra("extra_html_file", fileName)
                                }
                            )
                        }
                        return@ClickableText
                    }
            }
        )
    }
}

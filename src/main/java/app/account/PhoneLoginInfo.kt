package app.account

/**
 * 描述:  保存当前手机号和密码，是否记住密码
 *
 */
data class PhoneLoginInfo(
    val phone: String,
    val password: String,
    val rememberPassword: Boolean
)

package app.account

/**
 * 描述:  保存当前账号和密码，是否记住密码
 *
 */
data class AccountLoginInfo(
    val enterpriseId: String,
    val employeeAccount: String,
    val password: String,
    val rememberPassword: Boolean
)

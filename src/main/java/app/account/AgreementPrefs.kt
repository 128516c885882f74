/*
 * Reads whether the user agreement was accepted from the default SharedPreferences, defaulting to
 * false.
 */
package app.account

import com.blankj.utilcode.util.SPUtils

/**
 * 描述:  读取协议相关的布尔值
 *
 */
object AgreementPrefs {
    val spUtils by lazy { SPUtils.getInstance() }

    val isUserAgreementAccepted: Boolean
        get() = spUtils.getBoolean("user_agreement_accepted", false)
}

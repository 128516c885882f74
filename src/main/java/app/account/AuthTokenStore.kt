/*
 * Reads the saved auth token, and clears it together with the saved user and enterprise
 * identifiers, in the default SharedPreferences.
 */
package app.account

import com.blankj.utilcode.util.SPUtils

/**
 * 描述: 保存账号认证数据
 *
 */
object AuthTokenStore {

    val spUtils by lazy { SPUtils.getInstance() }

    /**
     * 获取认证Token
     */
    @JvmStatic
    fun getAuthToken(): String {
        // The result is empty when nothing is saved, and DeviceHeaderInterceptor then sends no
        // token header.
        return spUtils.getString("auth_token", "")
    }

    /**
     * 清空认证数据
     */
    @JvmStatic
    fun clearAuthData() {
        spUtils.remove("auth_token")
        spUtils.remove("user_guid")
        spUtils.remove("enterprise_guid")
        spUtils.remove("user_name")
        spUtils.remove("user_tel")
    }
}

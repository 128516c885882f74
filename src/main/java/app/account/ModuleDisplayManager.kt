/*
 * Turns a list of report modules into two visibility flags and saves both in the default
 * SharedPreferences. Each call overwrites both flags, so a module that is missing from the list is
 * saved as hidden.
 */
package app.account

import app.network.api.ReportLevelItem
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils

/**
 * 描述:  模块显示状态管理
 *
 */
object ModuleDisplayManager {

    val spUtils by lazy { SPUtils.getInstance() }

    /**
     * 保存模块可见性状态
     */
    fun saveModuleVisibility(reportLevelList: List<ReportLevelItem>) {
        var showHome = false
        var showUserOperation = false

        // 遍历所有模块，检查是否包含销售报表和用户运营
        for (item in reportLevelList) {
            when (item.name) {
                "销售报表" -> {
                    // The flag follows the children, so a sales module with no children leaves
                    // home hidden. If the name appears more than once, the last item wins.
                    showHome = item.children.isNotEmpty()
                    LogUtils.d("ModuleDisplayManager", "找到销售报表模块: showHome=$showHome")
                }

                "用户运营" -> {
                    showUserOperation = true
                    LogUtils.d("ModuleDisplayManager", "找到用户运营模块: showUserOperation=true")
                }
            }
        }

        spUtils.put("show_home", showHome)
        spUtils.put("show_user_operation", showUserOperation)
        LogUtils.d(
            "ModuleDisplayManager",
            "保存模块显示状态: showHome=$showHome, showUserOperation=$showUserOperation"
        )
    }
}

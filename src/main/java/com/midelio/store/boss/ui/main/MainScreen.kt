/*
 * Builds the app's main screen: a bottom navigation bar whose tabs show web pages or the Mine
 * screen, plus a version update dialog. On first composition it reads saved force-update and
 * module-visibility flags, asks the view model to check the version and passes the visibility
 * flags to loadReportLevels; these effects write into remembered state that recomposes the screen.
 * The tab list is derived from the two visibility flags, and the selected index is kept within
 * that list's bounds whenever its size changes. The dialog appears only when both the dialog flag
 * and the version info are set.
 */
package com.midelio.store.boss.ui.main

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils

import com.midelio.store.boss.R
import com.midelio.store.boss.base.config.AppConfig
import app.account.AuthTokenStore
import app.account.ModuleDisplayManager
import app.network.api.VersionInfo
import com.midelio.store.boss.ui.main.mine.MineScreen
import dialog.UpdateDialog

/**
 * 主屏幕组件
 * @param viewModel 应用版本视图模型
 */
@Composable
fun MainScreen(viewModel: VersionViewModel) {
    // 获取当前上下文
    val context = LocalContext.current

    // 收集 API 请求状态
    val apiRequestState = viewModel.uiState.collectAsStateWithLifecycle()
    // 收集加载状态
    viewModel.checkingVersion.collectAsStateWithLifecycle()
    // 记住更新对话框显示状态
    val showUpdateDialog = remember { mutableStateOf(false) }
    // 记住强制更新时传给对话框的页码
    val currentPage = remember { mutableIntStateOf(0) }
    // 记住强制更新状态
    val isForceUpdateState = remember { mutableStateOf(false) }
    // 记住版本信息
    val currentVersionInfo = remember { mutableStateOf<VersionInfo?>(null) }

    // 副作用1：启动时检测到待处理的强制更新则记录页码
    LaunchedEffect(Unit) {
        // 获取保存的强制更新状态
        val pendingForceUpdate = ModuleDisplayManager.spUtils.getBoolean("pending_force_update", false)
        // The URL is only logged below; the decision uses just the flag and the content.
        val pendingVersionContent = ModuleDisplayManager.spUtils.getString("pending_version_content", "")
        val pendingVersionUrl = ModuleDisplayManager.spUtils.getString("pending_version_url", "")
        LogUtils.d("pendingForceUpdate: $pendingForceUpdate")
        LogUtils.d("pendingVersionContent: $pendingVersionContent")
        LogUtils.d("pendingVersionUrl: $pendingVersionUrl")

        // Both conditions are needed: a saved true flag with empty content leaves the page at 0,
        // while true plus any content sets it to 4. The dialog receives this page only when
        // isForceUpdateState is also true.
        if (pendingForceUpdate && pendingVersionContent.isNotEmpty()) {
            currentPage.intValue = 4
        }
    }

    // 副作用2：启动时读取保存的强制更新状态
    LaunchedEffect(Unit) {
        // This reads the same key as the effect above, so the dialog's force mode follows the
        // saved flag even when the saved content is empty.
        isForceUpdateState.value = ModuleDisplayManager.spUtils.getBoolean("pending_force_update", false)
    }

    // 副作用3：请求版本接口
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the check runs once each time MainScreen enters the composition, not
        // on every recomposition.
        viewModel.checkVersion()
    }

    // 副作用4：监听版本更新成功状态
    LaunchedEffect(apiRequestState.value) {
        // Only a strictly higher server code shows the dialog: server 120 against this app's 118
        // shows it, 118 against 118 does not.
        checkVersionInfo(apiRequestState, currentVersionInfo, showUpdateDialog)
    }

    // 记住模块显示状态
    val showHome = remember {
        // The initial value is read during the first composition, so the first frame already hides
        // disabled tabs; a missing key counts as visible.
        mutableStateOf(ModuleDisplayManager.spUtils.getBoolean("show_home", true))
    }
    val showUserOperation = remember {
        mutableStateOf(ModuleDisplayManager.spUtils.getBoolean("show_user_operation", true))
    }

    // 副作用5：重新读取模块显示配置
    LaunchedEffect(Unit) {
        // Re-reading here picks up values written after the first composition. loadReportLevels
        // then receives the same state holders.
        showHome.value = ModuleDisplayManager.spUtils.getBoolean("show_home", true)
        showUserOperation.value = ModuleDisplayManager.spUtils.getBoolean("show_user_operation", true)
        // 再从服务器刷新模块显示配置
        loadReportLevels(showHome, showUserOperation)
    }

    // 记住标签页列表，只有 showHome 和 showUserOperation 改变才更新
    val tabRoutes = remember(showHome.value, showUserOperation.value) {
        // Only the two flags key this block, so the token and guids are captured when a flag
        // changes; a later token change alone does not rebuild the URLs.
        val list = mutableListOf<TabItem>()

        if (showHome.value) {
            // The page number 1 is appended straight to apiBiUrl with no separator, and a missing
            // enterprise guid is sent as an empty enterpriseGuid value.
            list.add(
                TabItem(
                    title = "首页",
                    iconNormal = R.drawable.icon_home_normal,
                    iconSelected = R.drawable.icon_home_selected,
                    url = "${AppConfig.apiBiUrl}1?token=${AuthTokenStore.getAuthToken()}&enterpriseGuid=${
                        AuthTokenStore.spUtils.getString(
                            "enterprise_guid",
                            ""
                        )
                    }&source=16"
                )
            )
        }
        if (showUserOperation.value) {
            // Same URL shape as the home tab, but with page number 2.
            list.add(
                TabItem(
                    title = "用户运营",
                    iconNormal = R.drawable.icon_user_operation_normal,
                    iconSelected = R.drawable.icon_user_operation_selected,
                    url = "${AppConfig.apiBiUrl}2?token=${AuthTokenStore.getAuthToken()}&enterpriseGuid=${
                        AuthTokenStore.spUtils.getString(
                            "enterprise_guid",
                            ""
                        )
                    }&source=16"
                )
            )
        }
        // 工作台和我的页面（总是显示）
        list.add(
            TabItem(
                title = "工作台",
                iconNormal = R.drawable.icon_workbench_narmal,
                iconSelected = R.drawable.icon_workbench_selected,
                url = "${AppConfig.apiH5Url}?token=${AuthTokenStore.getAuthToken()}&userGuid=${
                    AuthTokenStore.spUtils.getString(
                        "user_guid",
                        ""
                    )
                }&source=16"
            )
        )
        // This tab's URL is empty: it shows the Mine screen, not a page.
        list.add(
            TabItem(
                title = "我的",
                iconNormal = R.drawable.icon_mine_normal,
                iconSelected = R.drawable.icon_mine_selected,
                url = ""
            )
        )

        // The list always ends with Workbench and Mine, so it holds two to four tabs depending on
        // the two flags.
        list.toList()
    }
    // 记住当前选中的标签页索引
    val selectedTab = remember { mutableIntStateOf(0) }

    // 副作用6：当可见标签页变化时，调整当前选中的标签页
    LaunchedEffect(tabRoutes.size) {
        // 只有当标签页数量变为1时,强制切换到索引0
        if (tabRoutes.size == 1) {
            // Kept indices are not remapped. With all four tabs, index 3 (Mine) is out of range
            // once Home is hidden and resets to 0, while index 2 stays and now points at Mine
            // instead of Workbench.
            selectedTab.intValue = 0
        } else if (selectedTab.intValue >= tabRoutes.size) {
            // 如果当前页码超出范围,切换到第一个页面
            selectedTab.intValue = 0
        }
    }

    // 渲染主界面
    Scaffold(
        bottomBar = {
            NavigationBar {
                // Items match the selection by list position, so the highlighted item follows the
                // index rather than a particular tab.
                tabRoutes.forEachIndexed { index, tab ->
                    val selected = selectedTab.intValue == index
                    NavigationBarItem(
                        selected = selected,
                        onClick = { selectedTab.intValue = index },
                        icon = {
                            Icon(
                                painter = painterResource(if (selected) tab.iconSelected else tab.iconNormal),
                                contentDescription = tab.title
                            )
                        },
                        label = { Text(tab.title) }
                    )
                }
            }
        },
        content = { innerPadding ->
            val tab = tabRoutes.getOrNull(selectedTab.intValue)
            if (tab != null && tab.url.isEmpty()) {
                // An empty URL is what routes here; innerPadding is not passed to MineScreen.
                MineScreen()
            } else if (tab != null) {
                // The whole TabItem is the key, so data-class equality decides reuse: switching
                // tabs or any URL change gives a new key and a fresh web view.
                WebViewContent(url = tab.url, modifier = Modifier.padding(innerPadding), key = tab)
            }
        }
    )

    // 渲染更新对话框
    if (showUpdateDialog.value) {
        // Both the flag and the info must be set; the flag alone renders nothing.
        val versionInfo = currentVersionInfo.value
        if (versionInfo != null) {
            // Empty server content falls back to a fixed message.
            val updateContent =
                versionInfo.content.ifEmpty { "掌小宝最新版来了,优化了多项细节,体验更加流畅,快来更新吧!" }
            // 如果是强制更新，传入 currentPage
            val initialTabIndex = if (isForceUpdateState.value) currentPage.intValue else null

            // Outside force mode initialTabIndex is null; in force mode it is 4 or 0, as set by
            // the first effect.
            UpdateDialog(
                content = updateContent,
                initialTabIndex = initialTabIndex,
                isForceUpdate = isForceUpdateState.value,
                onCancel = {
                    currentVersionInfo.value = null
                    showUpdateDialog.value = false
                },
                onUpdateClick = {
                    val info = currentVersionInfo.value
                    if (info != null) {
                        // 交给外部浏览器下载
                        val downloadUrl = info.downloadUrl
                        // The URL goes to whatever app handles ACTION_VIEW. The dialog flag is not
                        // cleared here, so the dialog stays up after the tap.
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
                    }
                },
            )
        }
    }
}

@Composable
fun WebViewContent(url: String, modifier: Modifier, key: Any) {
    // When the key changes, key() discards everything remembered inside, so WebViewComponent
    // starts over instead of keeping the previous page's state.
    key(key) {
        WebViewComponent(
            url = url,
            modifier = modifier
        )
    }
}

/*
 * Builds the Mine tab: the stored user name and phone, a card with the hotline, About Us and
 * new-version rows, and a logout button. It reads the same VersionViewModel result as
 * AboutUsScreen through updateVersionState. Unlike that screen, hasNew starts false here, is never
 * stored, and no check is ever started from this screen. The ApkUpdater collectors drive the
 * version row, which shows a download percentage and stops taking taps while downloading.
 * MenuItemRow and MenuItemDivider are the row pieces shared by both parts of the card.
 */
package com.midelio.store.boss.ui.main.mine

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.AuthTokenStore
import app.network.api.VersionInfo
import com.midelio.store.boss.R
import com.midelio.store.boss.ui.components.LogoutDialogContent
import com.midelio.store.boss.ui.main.ContextClickAction
import com.midelio.store.boss.ui.main.MineScreenAction
import com.midelio.store.boss.ui.main.VersionViewModel
import dialog.UpdateDialog

/**
 * “我的”页：用户信息，客服热线与关于我们，已知的新版本（下载更新并显示进度），退出登录
 */
@Composable
fun MineScreen() {
    val context = LocalContext.current
    val versionViewModel: VersionViewModel = viewModel()
    val versionInfoState = versionViewModel.uiState.collectAsStateWithLifecycle()
    // Starts false on every entry, so the version row appears only after a Success result newer
    // than AppConfig.versionCode.
    val hasNew = remember { mutableStateOf(false) }
    val newVersion = remember { mutableStateOf<VersionInfo?>(null) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    val showLogoutDialog = remember { mutableStateOf(false) }
    val downloadProgress = remember { mutableIntStateOf(0) }
    val isDownloading = remember { mutableStateOf(false) }
    // Keyed on the result value, so every new result reruns the comparison. A null or Error result
    // leaves the row as it was.
    LaunchedEffect(versionInfoState.value) { updateVersionState(hasNew, versionInfoState, newVersion) }
    // Both collectors run for as long as this screen is composed, and leaving composition cancels
    // them.
    LaunchedEffect(Unit) { collectDownloadProgress(downloadProgress) }
    LaunchedEffect(Unit) { collectDownloading(isDownloading) }

    Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF4F4F8)).padding(16.dp)) {
        // A missing key reads as an empty string, so the header then shows empty text.
        Text(text = AuthTokenStore.spUtils.getString("user_name", ""), fontSize = 20.sp, color = Color(0xFF333333))
        Text(text = AuthTokenStore.spUtils.getString("user_tel", ""), fontSize = 14.sp, color = Color(0xFF999999))
        Spacer(modifier = Modifier.height(16.dp))
        Column(modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(10.dp))) {
            // The two rows differ only in the int passed to ContextClickAction: 0 for the hotline
            // and 1 for About Us.
            MineActions({ ContextClickAction(context, 0).invoke() }, { ContextClickAction(context, 1).invoke() })
            val version = newVersion.value
            if (hasNew.value && version != null) {
                MenuItemDivider()
                // Example: at 42 percent downloaded the row reads "42%" and ignores taps.
                // Otherwise it shows version.name and opens the dialog.
                val label = if (isDownloading.value) "${downloadProgress.intValue}%" else version.name
                MenuItemRow(R.string.new_version, label, !isDownloading.value) { showUpdateDialog.value = true }
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
        Button(
            onClick = { showLogoutDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF157FF0))
        ) { Text(text = stringResource(R.string.logout_button)) }
    }

    val version = newVersion.value
    if (showUpdateDialog.value && version != null) {
        // Only isForceUpdate == 1 makes the dialog non-cancellable, and any other number counts as
        // optional. No page index is passed.
        UpdateDialog(version.content, null, version.isForceUpdate == 1, { showUpdateDialog.value = false }) {
            // The action receives the shared newVersion state, and the dialog closes right after,
            // even for a forced update.
            MineScreenAction(newVersion, context, 0).invoke()
            showUpdateDialog.value = false
        }
    }
    if (showLogoutDialog.value) {
        // Outside taps and back close this dialog. Confirming hands the flag state to
        // MineScreenAction instead of closing the dialog here.
        Dialog(onDismissRequest = { showLogoutDialog.value = false }) {
            LogoutDialogContent(onCancel = { showLogoutDialog.value = false }) {
                MineScreenAction(context, showLogoutDialog).invoke()
            }
        }
    }
}

/** 客服热线与关于我们两行 */
@Composable
fun MineActions(onPrimaryAction: () -> Unit, onSecondaryAction: () -> Unit) {
    MenuItemRow(R.string.service_hotline, "400-555-0100", true, onPrimaryAction)
    MenuItemDivider()
    MenuItemRow(R.string.about_us, "", true, onSecondaryAction)
}

/** 菜单行：标题（字符串资源）、右侧文字和箭头，enabled 为 false 时不可点 */
@Composable
fun MenuItemRow(labelRes: Int, label: String, enabled: Boolean, onClick: () -> Unit) {
    // Because clickable comes before padding, the whole row including its 16 dp inset takes taps.
    // A disabled row is still drawn the same way.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) takes the free width, pushing the label and arrow to the right edge.
        Text(text = stringResource(labelRes), fontSize = 16.sp, color = Color(0xFF333333), modifier = Modifier.weight(1f))
        Text(text = label, fontSize = 14.sp, color = Color(0xFF999999))
        Icon(Icons.Filled.ChevronRight, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color(0xFFCCCCCC))
    }
}

@Composable
fun MenuItemDivider() {
    // The 16 dp start inset lines the divider up with the row titles.
    HorizontalDivider(modifier = Modifier.padding(start = 16.dp), color = Color(0xFFEEEEEE))
}

/*
 * Builds the About Us screen and the helpers that turn version-check results into Compose state.
 * The screen collects the VersionViewModel result and its loading flag. One effect feeds each new
 * result to updateVersionState, which sets the red-dot flag and the newest info. Another feeds it
 * to handleCheckUpdate, which answers a manual tap with the update dialog or a toast. hasNew
 * starts from the stored "has_update" key and is written back to it, so the dot outlasts the
 * screen. The two ApkUpdater collectors mirror download flows into state; MineScreen uses them,
 * and this screen does not.
 */
package com.midelio.store.boss.ui.main.mine

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.midelio.store.boss.base.config.AppConfig
import com.blankj.utilcode.util.ToastUtils
import app.account.SpUtilsHolder
import app.network.api.VersionInfo
import app.network.response.ApiResult
import app.network.response.Error
import app.network.response.Success
import app.update.ApkUpdater
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midelio.store.boss.R
import com.midelio.store.boss.ui.main.VersionViewModel
import dialog.UpdateDialog

// 根据版本接口结果更新是否有新版本的状态
internal suspend fun updateVersionState(
  hasUpdateState: MutableState<Boolean>,
  versionInfo: State<ApiResult<VersionInfo>?>,
  currentVersionInfo: MutableState<VersionInfo?>
) {
  // A null or Error result leaves both states unchanged.
  val value = versionInfo.value
  if (value is Success) {
    val info = value.data
    // Only a strictly greater code counts as new: remote 12 against local 12 is up to date.
    if (info.code > AppConfig.versionCode) {
      // 有新版本可用
      currentVersionInfo.value = info
      // The info is written only in this branch. An up-to-date result clears the flag but leaves
      // any earlier info in place.
      hasUpdateState.value = true
    } else {
      // 当前已是最新版本
      hasUpdateState.value = false
    }
  }
}

// 手动检查更新：触发后根据结果弹窗或提示，并重置触发计数
internal suspend fun handleCheckUpdate(
  checkUpdateTrigger: MutableIntState,
  versionInfo: State<ApiResult<VersionInfo>?>,
  currentVersionInfo: MutableState<VersionInfo?>,
  showUpdateDialog: MutableState<Boolean>,
) {
  // While the result is still null, the trigger stays set, so a later call can still answer the
  // press.
  if (checkUpdateTrigger.intValue > 0 && versionInfo.value is Success) {
    // The cast repeats the check above, because a State property read cannot be smart-cast.
    val update = (versionInfo.value as Success<VersionInfo>).data
    // Example: a remote code of 13 against a local 12 opens the dialog, while 12 against 12 shows
    // the up-to-date toast.
    if (update.code > AppConfig.versionCode) {
      currentVersionInfo.value = update
      showUpdateDialog.value = true  // 有新版本，弹窗提示
      // Every answered branch sets the trigger back to 0, so a restart of the keyed effect does
      // not answer the same press twice.
      checkUpdateTrigger.intValue = 0
    } else {
      ToastUtils.showShort("当前已是最新版本")
      checkUpdateTrigger.intValue = 0
    }
  } else if (checkUpdateTrigger.intValue > 0 && versionInfo.value is Error) {
    // An Error after a press only toasts and resets the trigger. The dot and the stored flag keep
    // their values, because updateVersionState ignores Error.
    ToastUtils.showShort("检查更新失败，请稍后再试")
    checkUpdateTrigger.intValue = 0
  }
}

// 收集下载进度
internal suspend fun collectDownloadProgress(downloadProgress: MutableIntState) {
  // This suspends as long as the flow keeps emitting; cancel the calling coroutine to stop it.
  ApkUpdater.progressState.collect { downloadProgress.intValue = it ?: 0 }
}

// 收集是否正在下载
internal suspend fun collectDownloading(isDownloading: MutableState<Boolean>) {
  // Like the progress collector, this returns only when the flow ends or the coroutine is
  // cancelled. Each emission overwrites the state.
  ApkUpdater.downloadingState.collect { isDownloading.value = it }
}

// 读取本地保存的是否有新版本标记
internal suspend fun loadHasUpdate(hasUpdateState: MutableState<Boolean>) {
  // A missing key reads as false.
  hasUpdateState.value = SpUtilsHolder.value.getBoolean("has_update", false)
}

/**
 * All state here is held with remember, so it resets whenever the screen leaves composition. Only
 * hasNew outlasts the screen, through the stored key.
 */
@Suppress("DEPRECATION")
@Composable
fun AboutUsScreen() {
    val context = LocalContext.current
    val versionViewModel: VersionViewModel = viewModel()
    // The State object is kept as well as its delegated value, because the helpers take State and
    // read it inside their effects.
    val versionInfoState = versionViewModel.uiState.collectAsStateWithLifecycle()
    val versionInfo by versionInfoState
    // loading only decides whether the dot and the hint show while a request is running.
    val loading by versionViewModel.checkingVersion.collectAsStateWithLifecycle()
    // Starts from the stored flag so the dot shows before any check result arrives.
    val hasNewState = remember { mutableStateOf(SpUtilsHolder.value.getBoolean("has_update", false)) }
    var hasNew by hasNewState
    val showUpdateDialogState = remember { mutableStateOf(false) }
    var showUpdateDialog by showUpdateDialogState
    var currentPage by remember { mutableIntStateOf(0) }
    var isForceUpdate by remember { mutableStateOf(false) }
    val updateInfo = remember { mutableStateOf<VersionInfo?>(null) }
    val checkUpdateTriggerState = remember { mutableIntStateOf(0) }
    var checkUpdateTrigger by checkUpdateTriggerState
    LaunchedEffect(Unit) {
        currentPage = 0
    }
    LaunchedEffect(Unit) {
        isForceUpdate = false
    }
    // snapshotFlow emits the current value when collection starts and then each distinct change,
    // so the key is written once on entry and again on every flip.
    LaunchedEffect(Unit) {
        // Keep the stored update flag in sync with the red dot
        snapshotFlow { hasNew }.collect { SpUtilsHolder.value.put("has_update", it) }
    }
    // Each successful result overwrites the dot and the stored flag.
    LaunchedEffect(versionInfo) {
        // The helper gets the State objects themselves, so it can write hasNew and updateInfo
        // directly. A change to hasNew then reaches storage through the snapshotFlow collector
        // above.
        updateVersionState(hasNewState, versionInfoState, updateInfo)
    }
    // Only answers after the user has tapped at least once, so an automatic check result does not
    // pop up the dialog or a toast. The effect runs again when a new result arrives after a tap.
    LaunchedEffect(versionInfo, checkUpdateTrigger) {
        // Example: a tap sets the trigger to 1. A later Success with code 13 against a local 12
        // opens the dialog and sets the trigger back to 0, so the next result alone does nothing.
        handleCheckUpdate(checkUpdateTriggerState, versionInfoState, updateInfo, showUpdateDialogState)
    }
    // The 75 dp top padding plus the first 40 dp spacer put the app icon 115 dp below the top
    // edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xfff4f4f8)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 75.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))
            Image(
                painter = painterResource(id = R.drawable.icon_holder),
                contentDescription = "应用图标",
                modifier = Modifier.size(80.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))

            // stringResource formats AppConfig.versionName into R.string.version. That build
            // config also supplies the versionCode used in the comparisons.
            Text(
                text = stringResource(R.string.version, AppConfig.versionName),
                fontSize = 14.sp,
                color = Color(0xff666666)
            )
            Spacer(modifier = Modifier.height(40.dp))
            // The first horizontal padding sits outside the white card. The padding after
            // clickable sits inside it, so the whole card, inset included, takes taps, with no
            // ripple because indication is null.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(10.dp))
                    .clickable(
                        indication = null, interactionSource = remember {
                            MutableInteractionSource()
                        }, onClick = {
                            if (hasNew && updateInfo.value != null) {
                                // A known update opens the dialog at once, without a new request.
                                // Once the info has been cleared, the same tap starts a fresh
                                // check instead.
                                showUpdateDialog = true
                            } else {
                                // Bumping checkUpdateTrigger before the request restarts the effect keyed on
                                // it, so a result that reports an update opens the dialog without
                                // a second tap.
                                checkUpdateTrigger++
                                versionViewModel.checkVersion()
                            }
                        },
                    )
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The dot and the "new version" hint also show while a check is loading, not only
                // when an update is known.
                if (loading || hasNew) {
                    Box(
                        modifier = Modifier
                            .size(7.dp)
                            .background(Color(0xffff5858), shape = CircleShape)
                    )
                    Spacer(modifier = Modifier.size(7.dp))
                }
                Text(
                    text = stringResource(R.string.check_update),
                    fontSize = 16.sp,
                    color = Color(0xff333333),
                    modifier = Modifier.weight(1f)
                )
                // The same condition as the dot, so the dot, the hint and the arrow always appear
                // and disappear together.
                if (loading || hasNew) {
                    val newVersionText = stringResource(R.string.new_version)
                    Text(
                        text = newVersionText,
                        fontSize = 14.sp,
                        color = Color(0xff999999)
                    )
                    Spacer(modifier = Modifier.size(8.dp))
                    Icon(
                        Icons.Filled.ChevronRight,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFFCCCCCC)
                    )
                }
            }
        }
    }
    // Both the flag and the info must be set. Dismissing clears both, so the dialog stays closed
    // until another tap or result sets them again.
    if (showUpdateDialog && updateInfo.value!=null) {
        // Empty content falls back to the built-in text. currentPage is passed only when isForceUpdate is
        // true, otherwise null.
        UpdateDialog(
            updateInfo.value!!.content.ifEmpty {
                "掌小宝最新版来了,优化了多项细节,体验更加流畅,快来更新吧!"
            },
            if (isForceUpdate) currentPage else null,
            isForceUpdate,
            {
                // hasNew is left as it is, so the red dot stays after dismissing, while the
                // cleared info makes the next tap run a fresh check.
                updateInfo.value = null
                showUpdateDialog = false
            }
        ) {
            // A null or empty url opens nothing, and this callback never closes the dialog.
            updateInfo.value?.downloadUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }

}

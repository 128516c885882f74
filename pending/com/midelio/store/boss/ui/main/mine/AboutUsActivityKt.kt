package com.midelio.store.boss.ui.main.mine

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.midelio.store.boss.base.config.AppConfig
import com.blankj.utilcode.util.ToastUtils
import app.account.SpUtilsHolder
import api.VersionInfo
import app.network.response.ApiResult
import app.network.response.Error
import app.network.response.Success
import app.update.ApkUpdater

// 根据版本接口结果更新是否有新版本的状态
internal suspend fun updateVersionState(
  hasUpdateState: MutableState<Boolean>,
  versionInfo: State<ApiResult<VersionInfo>?>,
  currentVersionInfo: MutableState<VersionInfo?>
) {
  // A null or Error result leaves both states unchanged.
  val value = versionInfo.value
  if (value is Success) {
    val info = (value as Success<VersionInfo>).data
    // Only a strictly greater code counts as new: remote 12 against local 12 is up to date.
    if (info.code > AppConfig.versionCode) {
      // 有新版本可用
      currentVersionInfo.value = info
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
    val update = (versionInfo.value as Success<VersionInfo>).data
    if (update.code > AppConfig.versionCode) {
      currentVersionInfo.value = update
      showUpdateDialog.value = true  // 有新版本，弹窗提示
      checkUpdateTrigger.intValue = 0
    } else {
      ToastUtils.showShort("当前已是最新版本")
      checkUpdateTrigger.intValue = 0
    }
  } else if (checkUpdateTrigger.intValue > 0 && versionInfo.value is Error) {
    ToastUtils.showShort("检查更新失败，请稍后再试")
    checkUpdateTrigger.intValue = 0
  }
}

// 收集下载进度
internal suspend fun collectDownloadProgress(downloadProgress: MutableIntState) {
  // This suspends as long as the flow keeps emitting; cancel the calling coroutine to stop it.
  ApkUpdater.progressMirror.collect { downloadProgress.intValue = it }
}

// 收集是否正在下载
internal suspend fun collectDownloading(isDownloading: MutableState<Boolean>) {
  ApkUpdater.downloadingState.collect { isDownloading.value = it }
}

// 读取本地保存的是否有新版本标记
internal suspend fun loadHasUpdate(hasUpdateState: MutableState<Boolean>) {
  // A missing key reads as false.
  hasUpdateState.value = SpUtilsHolder.spUtils.value.getBoolean("has_update", false)
}

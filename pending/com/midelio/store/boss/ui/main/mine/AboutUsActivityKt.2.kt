package com.midelio.store.boss.ui.main.mine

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
import com.midelio.store.boss.base.config.AppConfig
import com.midelio.store.boss.ui.main.MainViewModel
import dialog.UpdateDialog
import app.network.api.VersionInfo
import app.account.SpUtilsHolder

@Suppress("DEPRECATION")
@Composable
fun AboutUsScreen() {
    val context = LocalContext.current
    val mainViewModel: MainViewModel = viewModel()
    val versionInfo by mainViewModel.uiState.collectAsStateWithLifecycle()
    val loading by mainViewModel.loading2.collectAsStateWithLifecycle()
    // Starts from the stored flag so the dot shows before any check result arrives.
    var hasNew by remember { mutableStateOf(SpUtilsHolder.value.getBoolean("has_update", false)) }
    var showUpdateDialog by remember { mutableStateOf(false) }
    var size by remember { mutableIntStateOf(0) }
    var isHasForce by remember { mutableStateOf(false) }
    val updateInfo = remember { mutableStateOf<VersionInfo?>(null) }
    var copyPage by remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) {
        size = 0
    }
    LaunchedEffect(Unit) {
        isHasForce = false
    }
    LaunchedEffect(Unit) {
        // Keep the stored update flag in sync with the red dot
        snapshotFlow { hasNew }.collect { SpUtilsHolder.value.put("has_update", it) }
    }
    // Each non-null result overwrites the dot and the stored flag. If data is null, isUpdate == 1
    // is false and the dot is cleared.
    LaunchedEffect(versionInfo) {
        if (versionInfo!=null){
            hasNew = versionInfo!!.data?.isUpdate==1
            updateInfo.value = versionInfo!!.data
        }
    }
    // Only opens the dialog after the user has tapped at least once, so the first automatic check
    // result does not pop it up. The effect runs again when a new result arrives after a tap.
    LaunchedEffect(versionInfo, copyPage) {
        if (copyPage > 0 && versionInfo?.data?.isUpdate == 1) {
            updateInfo.value = versionInfo?.data
            showUpdateDialog = true
        }
    }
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

            Text(
                text = stringResource(R.string.version, AppConfig.versionName),
                fontSize = 14.sp,
                color = Color(0xff666666)
            )
            Spacer(modifier = Modifier.height(40.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .background(color = Color.White, shape = RoundedCornerShape(10.dp))
                    .clickable(
                        indication = null, interactionSource = remember {
                            MutableInteractionSource()
                        }, onClick = {
                            val data = versionInfo?.data
                            if (data?.isUpdate == 1) {
                                updateInfo.value = data
                                showUpdateDialog = true
                            } else {
                                // Bumping copyPage before the request restarts the effect keyed on
                                // it, so a result that reports an update opens the dialog without
                                // a second tap.
                                copyPage++
                                mainViewModel.checkVersion()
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
        // Empty content falls back to the built-in text. size is passed only when isHasForce is
        // true, otherwise null.
        UpdateDialog(
            updateInfo.value!!.content.ifEmpty {
                "掌小宝最新版来了,优化了多项细节,体验更加流畅,快来更新吧!"
            },
            if (isHasForce) size else null,
            isHasForce,
            {
                updateInfo.value = null
                showUpdateDialog = false
            }
        ) {
            // A null or empty url opens nothing, and this callback never closes the dialog.
            updateInfo.value?.url?.takeIf { it.isNotEmpty() }?.let { url ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }

}

/*
 * Handles the outcome of a PermissionX permission request for SplashActivity. When every
 * permission is granted, it shows the splash content and routes by the stored token. With no token
 * it opens login after a short delay; with a token it checks the token in a coroutine. When any
 * permission is denied, it shows a toast and closes the activity two seconds later. The other two
 * callbacks show the rationale dialog and, for permanently denied permissions, a dialog that sends
 * the user to system settings.
 */
package com.midelio.store.boss.ui.splash

import android.Manifest
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import app.account.AuthTokenStore
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.midelio.store.boss.R
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import kotlinx.coroutines.launch

/**
 * Splash 页面的权限请求回调
 */
class SplashPermissionCallbacks(
    private val activity: SplashActivity
) : RequestCallback, ExplainReasonCallback, ForwardToSettingsCallback {

    override fun onResult(
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        if (allGranted) {
            LogUtils.d("SplashActivity", "所有权限已授予，共 ${grantedList.size} 个")

            // 设置 UI 内容
            activity.setContent {
                // An empty rationale handler is passed, so rationale requests from SplashContent
                // do nothing on this path.
                activity.SplashContent(onShowPermissionRationale = { _, _ -> })
            }

            // 检查是否有 token
            if (AuthTokenStore.getAuthToken().isEmpty()) {
                LogUtils.d("SplashActivity", "本地没有 token，跳转到登录页")
                // Login opens 500 ms later on the main thread, so the splash content set just
                // above stays on screen until then.
                Handler(Looper.getMainLooper()).postDelayed({
                    activity.navigateToLogin()
                }, 500)
            } else {
                LogUtils.d("SplashActivity", "检测到本地有 token，开始验证 token 有效性")
                // 有 token，验证 token 有效性
                activity.lifecycleScope.launch {
                    activity.checkTokenAndNavigate()
                }
            }
        } else {
            LogUtils.e("SplashActivity", "权限被拒绝，无法继续: $deniedList")
            // The denied list is formatted into the string resource using the list's own text
            // form.
            ToastUtils.showLong(activity.getString(R.string.launch_denied, deniedList))

            // 延迟退出页面
            activity.window.decorView.postDelayed({
                activity.finish()
            }, 2000)
        }
    }

    /**
     * Shows the rationale dialog for the permissions that are still denied, with confirm and
     * cancel buttons taken from string resources.
     */
    override fun onExplainReason(scope: ExplainScope, deniedList: List<String>) {
        scope.showRequestReasonDialog(
            deniedList,
            activity.getString(R.string.permission_rationale),
            activity.getString(R.string.launch_agree),
            activity.getString(R.string.cancel)
        )
    }

    override fun onForwardToSettings(scope: ForwardScope, deniedList: List<String>) {
        // 创建权限名称映射表
        val permissionNames = mapOf(
            Manifest.permission.INTERNET to "网络权限",
            Manifest.permission.ACCESS_FINE_LOCATION to "精确定位权限",
            Manifest.permission.ACCESS_COARSE_LOCATION to "粗略定位权限",
            Manifest.permission.CAMERA to "相机权限",
            Manifest.permission.READ_EXTERNAL_STORAGE to "存储读取权限",
            Manifest.permission.WRITE_EXTERNAL_STORAGE to "存储写入权限",
            Manifest.permission.READ_MEDIA_IMAGES to "读取图片权限",
            Manifest.permission.READ_MEDIA_AUDIO to "读取音频权限",
            Manifest.permission.READ_MEDIA_VIDEO to "读取视频权限",
            Manifest.permission.SYSTEM_ALERT_WINDOW to "悬浮窗权限",
            Manifest.permission.READ_PHONE_STATE to "读取设备信息权限"
        )

        // 将权限列表转换为用户友好的文本
        val deniedListText = deniedList.joinToString("") { permission ->
            "• ${permissionNames[permission] ?: permission}\n"
        }

        // Each denied permission becomes one bullet line, using its mapped label or the raw
        // permission string when it has no entry. For example, CAMERA plus one unmapped permission
        // gives two lines.
        scope.showForwardToSettingsDialog(
            deniedList,
            "以下权限被永久拒绝，请前往设置中手动开启：\n\n$deniedListText",
            activity.getString(R.string.launch_go_setting),
            activity.getString(R.string.cancel)
        )
    }
}

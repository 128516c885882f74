/*
 * Acts as the entry screen: it requests permissions through PermissionX and then checks the stored
 * login with the auth endpoint. Three separate SplashPermissionCallbacks instances receive the
 * explain, forward-to-settings and result events, so they share no instance state.
 * checkTokenAndNavigate calls the endpoint on IO, then handles the reply on Main: a valid reply
 * stores the user and enterprise GUIDs, starts a report-level fetch and goes to MainActivity, and
 * anything else clears auth data and goes to LoginActivity. Every navigation is posted 500 ms
 * later on the main looper, and the activity finishes itself so back does not return to it.
 */
package com.midelio.store.boss.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.account.AuthTokenStore
import app.account.ModuleDisplayManager
import app.network.HttpClientHolder
import app.network.api.AuthApi
import app.network.api.LoginResp
import app.network.api.ReportApi
import app.network.api.ReportLevelItem
import app.network.response.BiBaseResponse
import com.blankj.utilcode.util.LogUtils
import com.midelio.store.boss.R
import com.midelio.store.boss.base.config.AppConfig
import com.midelio.store.boss.ui.login.LoginActivity
import com.midelio.store.boss.ui.main.MainActivity
import com.permissionx.guolindev.PermissionX
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * 启动页，负责请求权限，验证 token 后判断跳转。
 */
class SplashActivity : AppCompatActivity() {

    private companion object {
        private const val TAG = "SplashActivity"
        private const val DELAY_BEFORE_NAVIGATION_MS = 500L
    }

    /**
     * 页面跳转到登录页
     */
    fun navigateToLogin() {
        startActivity(
            Intent(
                this,
                LoginActivity::class.java
            )
        )
        finish()
    }

    /**
     * 页面跳转到主页
     */
    fun navigateToBi() {
        startActivity(
            Intent(
                this,
                MainActivity::class.java
            )
        )
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash theme must be set before super.onCreate so it applies when the window is
        // created.
        setTheme(R.style.Theme_Boss_Splash)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // 按顺序请求所有权限
        val permissionsToRequest = buildList {
            add(Manifest.permission.INTERNET)
        }

        // The list holds one entry, so this logs a count of 1.
        LogUtils.d(TAG, "开始请求权限，共 ${permissionsToRequest.size} 个权限")

        // 1. 请求权限
        PermissionX.init(this)
            .permissions(permissionsToRequest)
            // 2. 在第一次拒绝后说明权限的必要性
            .onExplainRequestReason(SplashPermissionCallbacks(this))
            // 3. 若权限被永久拒绝，引导用户去设置页面开启权限
            .onForwardToSettings(SplashPermissionCallbacks(this))
            // 4. 请求完成后的回调
            .request(SplashPermissionCallbacks(this))
    }

    /**
     * 验证 token 并根据结果跳转
     */
    suspend fun checkTokenAndNavigate() {
        // Any exception, including a network failure, is handled like a rejected token: stored
        // auth data is cleared and the user is sent to login. Leaving the screen (cancellation)
        // keeps them.
        try {
            val authResponse = withContext(Dispatchers.IO) {
                requestToken()
            }

            withContext(Dispatchers.Main) {
                handleTokenResponse(authResponse)
            }
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so it has to be rethrown before the
            // generic catch below.
            throw e
        } catch (e: Exception) {
            LogUtils.e(TAG, "Token 验证请求失败: ${e.message}", e)
            AuthTokenStore.clearAuthData()
            // Uses the same 500 ms delay as the normal path, so the login screen appears after the
            // same pause.
            Handler(Looper.getMainLooper()).postDelayed(
                { navigateToLogin() },
                DELAY_BEFORE_NAVIGATION_MS
            )
        }
    }

    /**
     * 请求 token 验证
     */
    private suspend fun requestToken(): BiBaseResponse<LoginResp> {
        // A new Retrofit instance is built for each call, sharing the holder's OkHttp client and
        // Json instance, with UTF-8 JSON as the converter's media type.
        return Retrofit.Builder()
            .baseUrl(AppConfig.apiBiUrl)
            .client(HttpClientHolder.okHttpClient())
            .addConverterFactory(HttpClientHolder.json.asConverterFactory("application/json; charset=utf-8".toMediaType()))
            .build().create(AuthApi::class.java)
            .checkAuth()
    }

    /**
     * 处理 token 响应
     * @return 跳转任务是否成功投递到主线程
     */
    private fun handleTokenResponse(response: BiBaseResponse<LoginResp>): Boolean {
        val responseCode = response.code
        val loginData = response.data

        // Both are required: code 0 with null data goes down the rejection branch and clears the
        // stored token.
        return if (responseCode == 0 && loginData != null) {
            // Token 有效，更新用户信息
            loginData.userGuid?.let { AuthTokenStore.spUtils.put("user_guid", it) }
            val enterpriseGuid = loginData.enterpriseGuid
            AuthTokenStore.spUtils.put("enterprise_guid", enterpriseGuid)

            // 获取报表级别数据并更新模块显示状态
            lifecycleScope.launch {
                fetchReportLevelAndUpdateModuleStatus()
            }

            LogUtils.d(TAG, "Token 验证成功，跳转到主页")
            // Both branches return postDelayed's result, which is true when the navigation was
            // queued.
            Handler(Looper.getMainLooper()).postDelayed(
                { navigateToBi() },
                DELAY_BEFORE_NAVIGATION_MS
            )
        } else {
            // Token 无效，清除过期 token 并跳转到登录页
            LogUtils.w(
                TAG,
                "Token 验证失败: code=$responseCode, message=${response.message}"
            )
            AuthTokenStore.clearAuthData()
            Handler(Looper.getMainLooper()).postDelayed(
                { navigateToLogin() },
                DELAY_BEFORE_NAVIGATION_MS
            )
        }
    }

    /**
     * 获取报表级别数据并更新模块显示状态
     */
    private suspend fun fetchReportLevelAndUpdateModuleStatus() {
        try {
            val response = withContext(Dispatchers.IO) {
                requestReportLevels()
            }

            withContext(Dispatchers.Main) {
                updateModuleStatus(response)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取报表级别数据异常: ${e.message}", e)
            // 不阻断 token 验证流程，仅记录错误
        }
    }

    /**
     * 请求报表级别数据
     */
    private suspend fun requestReportLevels(): BiBaseResponse<List<ReportLevelItem>> {
        return Retrofit.Builder()
            .baseUrl(AppConfig.apiBiUrl)
            .client(HttpClientHolder.okHttpClient())
            .addConverterFactory(HttpClientHolder.json.asConverterFactory("application/json; charset=utf-8".toMediaType()))
            .build().create(ReportApi::class.java)
            .fetchReportLevels()
    }

    /**
     * 更新模块显示状态
     */
    private fun updateModuleStatus(response: BiBaseResponse<List<ReportLevelItem>>) {
        val responseCode = response.code
        val reportLevels = response.data

        // ModuleDisplayManager is only updated for a successful reply with a non-null list; an
        // empty list is still passed on and saved.
        if (responseCode == 0 && reportLevels != null) {
            ModuleDisplayManager.saveModuleVisibility(reportLevels)
            LogUtils.d(TAG, "报表级别数据获取成功，已更新模块显示状态")
        } else {
            LogUtils.e(
                TAG,
                "获取报表级别数据失败: code=$responseCode, message=${response.message}"
            )
            // 不阻断流程
        }
    }
}

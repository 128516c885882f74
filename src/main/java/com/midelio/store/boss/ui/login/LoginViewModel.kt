/*
 * Holds the login flow's shared state and two Retrofit services. Phone and account logins each
 * build a fresh action object per call, sharing agreedState and rememberPasswordState. The UI
 * observes uiState, while actions, LoginResultHandler and showAgreementRequired write stateFlow
 * directly.
 */
package com.midelio.store.boss.ui.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.account.AgreementPrefs
import app.account.ModuleDisplayManager
import app.network.HttpClientHolder
import app.network.api.AuthApi
import app.network.api.ReportApi
import com.midelio.store.boss.base.config.AppConfig
import com.blankj.utilcode.util.LogUtils
import com.midelio.store.boss.base.viewmodel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * 登录页面 ViewModel
 *
 * 职责:
 * - 管理登录相关的 UI 状态 (Loading / Error / Success)
 * - 暴露 StateFlow 供 UI 层订阅
 *
 */
class LoginViewModel : BaseViewModel() {

    /**
     * Both services are built the same way, against AppConfig.apiBiUrl with the shared client and
     * JSON converter; only the interface differs.
     */
    val loginApi: AuthApi = Retrofit.Builder()
        .baseUrl(AppConfig.apiBiUrl)
        .client(HttpClientHolder.okHttpClient())
        .addConverterFactory(HttpClientHolder.json.asConverterFactory(
            "application/json; charset=utf-8".toMediaType()
        ))
        .build()
        .create(AuthApi::class.java)

    // 配置接口
    val configApi: ReportApi = Retrofit.Builder()
        .baseUrl(AppConfig.apiBiUrl)
        .client(HttpClientHolder.okHttpClient())
        .addConverterFactory(HttpClientHolder.json.asConverterFactory(
            "application/json; charset=utf-8".toMediaType()
        ))
        .build()
        .create(ReportApi::class.java)



    // 可变的 UI 状态，登录操作读写
    val stateFlow = MutableStateFlow(LoginUiState())

    // 提供给外部的 StateFlow,只读
    val uiState: StateFlow<LoginUiState> = stateFlow.asStateFlow()

    // 是否已同意协议、是否记住密码：登录页与登录操作共用
    val agreedState = mutableStateOf(AgreementPrefs.isUserAgreementAccepted)
    /**
     * agreedState reads AgreementPrefs once, when the view model is constructed.
     * rememberPasswordState starts false until a caller sets it.
     */
    val rememberPasswordState = mutableStateOf(false)

    fun loginByPhone(phone: String, password: String) =
        PhoneLoginAction(this, agreedState, rememberPasswordState)(phone, password)

    fun loginByAccount(enterpriseId: String, employeeAccount: String, password: String) =
        AccountLoginAction(this, agreedState, rememberPasswordState)(enterpriseId, employeeAccount, password)

    /**
     * 获取报表级别数据并保存模块显示状态（失败只记日志，不影响登录）
     */
    fun fetchReportLevelAndUpdateModuleStatus() {
        // On success the result goes to ModuleDisplayManager; a failure is only logged, so login
        // success never depends on this call.
        launchBIRequest(
            { ModuleDisplayManager.saveModuleVisibility(it) },
            { code, message -> LogUtils.e("LoginViewModel", "获取报表级别数据失败: code=$code, message=$message") }
        ) { fetchReportLevels(configApi) }
    }

    /**
     * 提示需要先同意协议
     */
    fun showAgreementRequired() {
        // Only errorMessage changes; isLoading and isLoginSuccess keep their current values.
        stateFlow.value = stateFlow.value.copy(errorMessage = "请先同意用户协议")
    }

}

/** 协议是否已同意 */
fun MutableState<Boolean>.isAgreed(): Boolean = value

package com.midelio.store.boss.ui.login

import app.network.api.AuthApi
import app.network.api.ReportApi
import com.midelio.store.boss.base.config.AppConfig
import com.midelio.store.boss.base.viewmodel.BaseViewModel
import converter.CryptoUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import network.HttpClientHolder
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit

/**
 * 登录页面 ViewModel
 *
 * 职责:
 * - 管理登录相关的 UI 状态 (Loading / Error / Success)
 * - 暴露 StateFlow 供 UI 层订阅
 *
 */
class LoginViewModel : BaseViewModel() {

    val loginApi: AuthApi = Retrofit.Builder()
        .baseUrl(AppConfig.apiBiUrl)
        .client(HttpClientHolder.client())
        .addConverterFactory(CryptoUtils.converterFactory(
            HttpClientHolder.jsonConverter,
            "application/json; charset=utf-8".toMediaType()
        ))
        .build()
        .create(AuthApi::class.java)

    // 配置接口
    val configApi: ReportApi = Retrofit.Builder()
        .baseUrl(AppConfig.apiBiUrl)
        .client(HttpClientHolder.client())
        .addConverterFactory(CryptoUtils.converterFactory(
            HttpClientHolder.jsonConverter,
            "application/json; charset=utf-8".toMediaType()
        ))
        .build()
        .create(ReportApi::class.java)



    // 可变的 UI 状态
    val _uiState = MutableStateFlow(LoginUiState())

    // 提供给外部的 StateFlow,只读
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * 提示需要先同意协议
     */
    fun showAgreementRequired() {
        _uiState.value = _uiState.value.copy(errorMessage = "请先同意用户协议")
    }

}

/*
 * Fetches report-level settings from the service at AppConfig.apiBiUrl on the IO dispatcher, saves
 * them as module visibility, then reloads two display flags into Compose states. Only a response
 * code of 0 with non-null data updates anything, and other codes are ignored.
 */
package com.midelio.store.boss.ui.main

import androidx.compose.runtime.MutableState

import app.account.ModuleDisplayManager
import app.network.api.ReportApi

import com.blankj.utilcode.util.LogUtils
import com.midelio.store.boss.base.config.AppConfig

import app.network.HttpClientHolder

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

internal suspend fun loadReportLevels(
    showHome: MutableState<Boolean>,
    showUserOperation: MutableState<Boolean>
) {
    try {
        val response = withContext(Dispatchers.IO) {
            // A new Retrofit client is built on each call, and it shares the holder's OkHttp
            // client and JSON converter.
            val apiService = Retrofit.Builder().baseUrl(AppConfig.apiBiUrl)
                .client(HttpClientHolder.okHttpClient())
                .addConverterFactory(
                    HttpClientHolder.json.asConverterFactory(
                        "application/json; charset=utf-8".toMediaType()
                    )
                )
                .build().create(ReportApi::class.java)
            apiService.fetchReportLevels()
        }
        when (response.code) {
            0 -> {
                response.data?.let { data ->
                    ModuleDisplayManager.saveModuleVisibility(data)
                    // Flags are read back from preferences rather than from data, and each
                    // defaults to true when its key is absent.
                    showHome.value = ModuleDisplayManager.spUtils.getBoolean("show_home", true)
                    showUserOperation.value =
                        ModuleDisplayManager.spUtils.getBoolean("show_user_operation", true)
                    LogUtils.d("MainScreen", "报表级别数据获取成功，已更新模块显示状态")
                }
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so the caller's cancellation still propagates instead of being logged like a
        // failure.
        throw e
    } catch (e: Exception) {
        // Any other exception is logged and swallowed, so both states keep their previous values.
        LogUtils.e("MainScreen", "获取报表级别数据异常: ${e.message}", e)
    }
}

/*
 * Checks for a newer app version. checkVersion raises the loading flag and hands off to
 * checkVersionLaunch, which reports back through the success or error method; each replaces the
 * result held in uiStateFlow. The version API client is built lazily on first use from the
 * configured base URL, the shared HTTP client and a JSON converter, and is then reused.
 */
package com.midelio.store.boss.ui.main;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import app.network.HttpClientHolder;
import app.network.api.VersionApi;
import app.network.api.VersionInfo;
import app.network.response.ApiResult;
import com.midelio.store.boss.base.config.AppConfig;
import com.midelio.store.boss.base.viewmodel.BaseViewModel;

import okhttp3.MediaType;
import retrofit2.Retrofit;
import retrofit2.converter.kotlinx.serialization.KotlinSerializationConverterFactory;

public final class VersionViewModel extends BaseViewModel {
    /**
     * Consumers read the uiState and checkingVersion wrappers. Only the ...Flow fields are written. The
     * check state starts at null (not checked yet) and loading starts at false.
     */
    public final Lazy<VersionApi> versionApi = LazyKt.lazy(() -> new Retrofit.Builder().baseUrl(AppConfig.INSTANCE.getApiBaseUrl())
            .client(HttpClientHolder.INSTANCE.okHttpClient())
            .addConverterFactory(KotlinSerializationConverterFactory.create(HttpClientHolder.INSTANCE.getJson(), MediaType.get("application/json; charset=utf-8")))
            .build().create(VersionApi.class));
    /**
     * Null until the first result arrives; each later result replaces the previous one, so
     * observers see only the latest.
     */
    public final MutableStateFlow<ApiResult<VersionInfo>> uiStateFlow = StateFlowKt.MutableStateFlow(null);
    public final StateFlow<ApiResult<VersionInfo>> uiState = FlowKt.asStateFlow(uiStateFlow);
    public final MutableStateFlow<Boolean> checkingVersionFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public final StateFlow<Boolean> checkingVersion = FlowKt.asStateFlow(checkingVersionFlow);

    public final void checkVersion() {
        // Set before the launch so observers see loading before any result can be posted.
        checkingVersionFlow.setValue(Boolean.TRUE);
        CheckVersionLaunchKt.checkVersionLaunch(this);
    }

    public final void onCheckVersionSuccess(VersionInfo info) {
        uiStateFlow.setValue(new ApiResult.Success<>(info));
    }

    @SuppressWarnings("unchecked")
    public final void onCheckVersionError(int code, String message) {
        // The raw cast fits an Error into the VersionInfo-typed flow; the third argument is passed
        // as null.
        uiStateFlow.setValue((ApiResult) new ApiResult.Error(code, message, null));
    }
}

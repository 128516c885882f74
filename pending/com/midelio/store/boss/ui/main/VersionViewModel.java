package com.midelio.store.boss.ui.main;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.d0_2;
import kotlinx.coroutines.flow.j0;

import com.midelio.store.boss.base.viewmodel.BaseViewModel;

import state.VersionCheckState;

public final class VersionViewModel extends BaseViewModel {
    /**
     * Consumers read the uiState and loading2 wrappers. Only the ...Flow fields are written. The
     * check state starts at VersionCheckState.initial and loading starts at false.
     */
    public final Lazy lazyValue = LazyKt.lazy(new androidx.activity.compose.b_2(14));
    public final j0 uiStateFlow = kotlinx.coroutines.flow.g_2.b(VersionCheckState.initial);
    public final kotlinx.coroutines.flow.x_2 uiState = new kotlinx.coroutines.flow.x_2(uiStateFlow);
    public final j0 loadingFlow2 = kotlinx.coroutines.flow.g_2.b(Boolean.FALSE);
    public final kotlinx.coroutines.flow.x_2 loading2 = new kotlinx.coroutines.flow.x_2(loadingFlow2);

    /**
     * Every call hands the launcher a new checkVersion block, and nothing here stops checks from
     * overlapping.
     */
    public final void checkVersion() {
        d0_2.k(androidx.lifecycle.w.h(this), null, null, new VersionViewModel$checkVersion$1(this, null), 3);
    }
}

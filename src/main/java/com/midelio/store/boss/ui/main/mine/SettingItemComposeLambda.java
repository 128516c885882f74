/*
 * Re-invokes MenuItemRow with the label resource, label text, enabled flag and click action
 * captured at construction, so each call draws the same row again. The composer comes from the
 * first argument and the second is ignored. changedFlags is passed with its lowest bit set, so 4
 * becomes 5.
 */
package com.midelio.store.boss.ui.main.mine;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingItemComposeLambda implements Function2 {
    public final int labelRes;
    public final String label;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changedFlags;

    public SettingItemComposeLambda(int labelRes, String label, boolean enabled, Function0 onClick, int changedFlags) {
        this.labelRes = labelRes;
        this.label = label;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    public final Object invoke(Object object, Object object2) {
        MineScreenKt.MenuItemRow(this.labelRes, this.label, this.enabled, this.onClick, (Composer)object, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}

/*
 * Re-invokes one of three composables with its stored changedFlags: kind 0 calls AboutUsScreen,
 * kind 1 calls MineScreen and any other kind calls MenuItemDivider. The flags always go through
 * updateChangedFlags with their lowest bit set.
 */
package com.midelio.store.boss.ui.main.mine;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeContentLambda implements Function2 {
    public final int kind;
    public final int changedFlags;

    public ComposeContentLambda(int changedFlags, int kind) {
        this.kind = kind;
        this.changedFlags = changedFlags;
    }

    /**
     * Only the composer and the stored changedFlags reach the call, and the second argument is
     * ignored. For example, changedFlags 6 is passed on as 7 before updateChangedFlags.
     */
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        Unit unit = null;
        switch (this.kind) {
            case 0: {
                AboutUsScreenKt.AboutUsScreen(composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                unit = Unit.INSTANCE;
                break;
            }
            case 1: {
                MineScreenKt.MineScreen(composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                unit = Unit.INSTANCE;
                break;
            }
            default: {
                MineScreenKt.MenuItemDivider(composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                unit = Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }
}

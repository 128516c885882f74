/*
 * Stores two actions and a changed mask so one of two two-action composables can be called again
 * with a new Composer. Variant 0 calls WidgetsKt.PrimarySecondaryActions; every other value calls
 * MineScreenKt.MineActions.
 */
package com.midelio.store.boss.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import widgets.WidgetsKt;
import com.midelio.store.boss.ui.main.mine.MineScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* Recomposes one of two composables that take two actions; variant picks which. */
public final class PrimarySecondaryActionLambda implements Function2 {
    public final int variant;
    public final Function0 $onPrimaryAction;
    public final Function0 $onSecondaryAction;
    public final int $$changed;

    /**
     * Parameter order differs from field order: the variant comes last here.
     */
    public PrimarySecondaryActionLambda(Function0 onPrimaryAction, Function0 onSecondaryAction, int changed, int variant) {
        this.variant = variant;
        this.$onPrimaryAction = onPrimaryAction;
        this.$onSecondaryAction = onSecondaryAction;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        switch (variant) {
            case 0:
                // Both branches pass the actions in the same order, plus the stored mask with its
                // lowest bit set and run through updateChangedFlags; the second invoke argument is
                // not read.
                WidgetsKt.PrimarySecondaryActions(this.$onPrimaryAction, this.$onSecondaryAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            default:
                MineScreenKt.MineActions(this.$onPrimaryAction, this.$onSecondaryAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
        }
    }
}

/*
 * Keeps the arguments of one ToggleItem call (title, badge count, selection and two click actions)
 * so invoke can repeat that call with the Composer it is given.
 */
package com.midelio.store.boss.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import widgets.WidgetsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/* Recomposes ToggleItem with the captured arguments. */
public final class ToggleItemLambda implements Function2 {
    public final String $title;
    /**
     * Boxed Integer passed to ToggleItem as is, so a null count reaches it unchanged.
     */
    public final Integer $badgeCount;
    public final boolean $selected;
    public final Function0 $onClick;
    public final Function0 $onLongClick;
    public final int $$changed;

    public ToggleItemLambda(String title, Integer badgeCount, boolean selected, Function0 onClick, Function0 onLongClick, int changed) {
        this.$title = title;
        this.$badgeCount = badgeCount;
        this.$selected = selected;
        this.$onClick = onClick;
        this.$onLongClick = onLongClick;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The stored mask gets its lowest bit set and goes through updateChangedFlags; the second
        // invoke argument is ignored.
        WidgetsKt.ToggleItem(this.$title, this.$badgeCount, this.$selected, this.$onClick, this.$onLongClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}

/*
 * Captures every argument of one ClearableTextField call so the same call can be made again with a
 * new Composer. invoke repeats that call, passing the stored values back unchanged along with the
 * stored changed and default masks.
 */
package com.midelio.store.boss.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/* Recomposes ClearableTextField with the captured arguments. */
public final class ClearableTextFieldContent implements Function2 {
    /**
     * Changed mask from the original call; invoke sets its lowest bit and runs it through
     * updateChangedFlags before reuse.
     */
    public final int $$changed;
    /**
     * Mask of which parameters used defaults; passed back unchanged so the same parameters stay
     * defaulted.
     */
    public final int $$default;
    public final boolean $enabled;
    public final Function2 $leadingIcon;
    public final boolean $loading;
    public final Modifier $modifier;
    public final Function0 $onClear;
    public final Function1 $onValueChange;
    public final String $placeholder;
    public final String $text;
    public final Function2 $trailingIcon;

    /**
     * Arguments are stored in the order ClearableTextField takes them; the last two are the two
     * masks.
     */
    public ClearableTextFieldContent(String text, Function1 onValueChange, String placeholder, Modifier modifier, boolean enabled, boolean loading, Function0 onClear, Function2 leadingIcon, Function2 trailingIcon, int changed, int defaults) {
        this.$text = text;
        this.$onValueChange = onValueChange;
        this.$placeholder = placeholder;
        this.$modifier = modifier;
        this.$enabled = enabled;
        this.$loading = loading;
        this.$onClear = onClear;
        this.$leadingIcon = leadingIcon;
        this.$trailingIcon = trailingIcon;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The second invoke argument is not read; the flags come from the stored mask instead of
        // the caller's.
        ClearableTextFieldKt.ClearableTextField(this.$text, this.$onValueChange, this.$placeholder, this.$modifier, this.$enabled, this.$loading, this.$onClear, this.$leadingIcon, this.$trailingIcon, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}

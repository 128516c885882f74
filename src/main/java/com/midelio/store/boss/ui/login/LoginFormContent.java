/*
 * Keeps the arguments of a login layout call so invoke can repeat it with a new Composer. Variant
 * 0 calls LoginScreenKt.BossAppLoginScreen with content as a Function3; any other variant calls
 * LoginFormKt.LoginForm with content as a Function2. Both receive the same other arguments and the
 * stored mask with its lowest bit set, run through updateChangedFlags.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/* Recomposes one of two login layouts; variant picks which and the type of the content slot. */
public final class LoginFormContent implements Function2 {
    public final int variant;
    public final LoginViewModel $loginState;
    /**
     * Typed as the common Function supertype because the two branches need different arities. Each
     * branch casts it, so a content object of the wrong arity throws ClassCastException at invoke.
     */
    public final Function $content;
    public final boolean $enabled;
    public final boolean $error;
    public final Function1 $onRetry;
    public final boolean $showError;
    public final int $$changed;

    public LoginFormContent(LoginViewModel loginState, Function content, boolean enabled, boolean error, Function1 onRetry, boolean showError, int changed, int variant) {
        this.variant = variant;
        this.$loginState = loginState;
        this.$content = content;
        this.$enabled = enabled;
        this.$error = error;
        this.$onRetry = onRetry;
        this.$showError = showError;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Function3 content = (Function3) this.$content;
                Composer composer = (Composer) obj;
                // The second invoke argument is not read; the stored $$changed takes its place in
                // both branches.
                LoginScreenKt.BossAppLoginScreen(this.$loginState, content, this.$enabled, this.$error, this.$onRetry, this.$showError, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            }
            default: {
                Function2 content = (Function2) this.$content;
                Composer composer = (Composer) obj;
                LoginFormKt.LoginForm(this.$loginState, content, this.$enabled, this.$error, this.$onRetry, this.$showError, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Supplies the login activity's composable content in two layers. An instance with a non-zero mode
 * wraps AppTheme around a mode-0 instance, and the mode-0 instance renders LoginScreen with a
 * callback that calls LoginActivity.openMain. Both layers hold the same LoginActivity in this$0.
 * The inner layer is created through rememberComposableLambda, so it is reused across
 * recompositions.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import theme.AppThemeKt;

public final class LoginActivityContent implements Function2 {
    /* 0: login screen content, otherwise: themed wrapper around it */
    public final int mode;
    public final LoginActivity this$0;

    public LoginActivityContent(LoginActivity loginActivity, int mode) {
        this.mode = mode;
        this.this$0 = loginActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        if ((i & 3) != 2 || !composer.getSkipping()) {
            switch (this.mode) {
                case 0: {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-818534689, i, -1, "com.midelio.store.boss.ui.login.LoginActivity.onCreate.<anonymous>.<anonymous> (LoginActivity.kt:34)");
                    }
                    // The replace group brackets the remember so the cached callback keeps its own
                    // slot. The callback is rebuilt only when composer.changed reports a different
                    // LoginActivity or nothing has been stored yet. Otherwise the same Function0
                    // instance is passed, and LoginScreen sees a stable argument.
                    composer.startReplaceGroup(1667211295);
                    final LoginActivity loginActivity = this.this$0;
                    boolean changed = composer.changed(loginActivity);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = (Function0<Unit>) () -> { loginActivity.openMain(); return Unit.INSTANCE; };
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.endReplaceGroup();
                    LoginScreenKt.LoginScreen(null, (Function0) rememberedValue, composer, 0, 1);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    break;
                }
                default: {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(781676080, i, -1, "com.midelio.store.boss.ui.login.LoginActivity.onCreate.<anonymous> (LoginActivity.kt:33)");
                    }
                    // Key -818534689 is the same key the mode-0 branch traces. The inner instance
                    // always gets mode 0, so the nesting is at most two levels deep.
                    AppThemeKt.AppTheme(false, false, (Function2) ComposableLambdaKt.rememberComposableLambda(-818534689, true, new LoginActivityContent(this.this$0, 0), composer, 54), composer, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    break;
                }
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}

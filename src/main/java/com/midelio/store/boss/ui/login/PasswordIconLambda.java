/*
 * Draws the password icon from R.drawable.icon_password as an Image sized 20 through
 * ComposeInterop.size, with a fixed Chinese content description. The stateless INSTANCE is wrapped
 * by AccountLoginComposables under key 288867562, the key traced here. PhonePasswordIconLambda
 * draws the same drawable for the phone screen.
 */
package com.midelio.store.boss.ui.login;

import com.midelio.store.boss.ui.components.ComposeInterop;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.unit.Dp;

import com.midelio.store.boss.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PasswordIconLambda implements Function2 {
    public static final PasswordIconLambda INSTANCE = new PasswordIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // When the changed bits equal 2 and the composer is skipping, nothing changed and the body
        // is skipped; otherwise an Image is emitted.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(288867562, i, -1, "com.midelio.store.boss.ui.login.ComposableSingletons$AccountLoginScreenKt.lambda-3.<anonymous> (AccountLoginScreen.kt:140)");
            }
            ImageKt.Image(PainterResources_androidKt.painterResource(R.drawable.icon_password, composer, 0), "密码图标", ComposeInterop.size(Modifier.Companion, 20), null, null, 0.0f, null, composer, 432, 120);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}

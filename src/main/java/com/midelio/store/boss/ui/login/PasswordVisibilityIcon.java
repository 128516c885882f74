/*
 * Draws the eye icon of the password field from one Boolean MutableState, using the Visibility
 * icon while the password is visible and VisibilityOff while it is hidden, each with a matching
 * content description. Drawing is skipped under the same changed-flag test as the other icon
 * lambdas and wrapped in optional tracing.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.ui.graphics.ColorKt;
import com.midelio.store.boss.ui.components.ComposeInterop;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.VisibilityKt;
import androidx.compose.material.icons.filled.VisibilityOffKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/* Eye icon that shows whether the password is visible. */
public final class PasswordVisibilityIcon implements Function2 {
    public final MutableState $passwordVisible;

    public PasswordVisibilityIcon(MutableState passwordVisible) {
        this.$passwordVisible = passwordVisible;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // Draws unless the low two bits of changed equal 2 and the composer can skip.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1514127628, changed, -1, "com.midelio.store.boss.ui.login.AccountLoginScreen.<anonymous>.<anonymous>.<anonymous> (AccountLoginScreen.kt:151)");
            }
            // Reading the state during composition makes a change to it recompose this icon. The
            // state must hold a non-null Boolean for the unboxing below.
            State passwordVisible = this.$passwordVisible;
            // true gives Visibility with description 隐藏密码, false gives VisibilityOff with 显示密码;
            // the size of 20 and the tint 0xFF888888 stay fixed.
            ComposeInterop.Icon(((Boolean) passwordVisible.getValue()).booleanValue() ? VisibilityKt.getVisibility(Icons.INSTANCE.getDefault()) : VisibilityOffKt.getVisibilityOff(Icons.INSTANCE.getDefault()), ((Boolean) passwordVisible.getValue()).booleanValue() ? "隐藏密码" : "显示密码", ComposeInterop.size(Modifier.Companion, 20), ColorKt.Color(0xFF888888L), composer, 3456);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}

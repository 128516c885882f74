/*
 * Draws the eye icon of the phone login password toggle as a composable function object. The
 * screen passes in its visibility state, Compose calls invoke with a Composer and change flags,
 * and each run reads that state to pick both the image and its description. The state belongs to
 * the caller, and this class only reads it.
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
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Eye icon inside the phone screen's password toggle button. It reads $passwordVisible during
 * composition, so any change to that state recomposes this icon.
 */
public final class PhonePasswordVisibilityIcon implements Function2 {
    public final MutableState<Boolean> $passwordVisible;

    public PhonePasswordVisibilityIcon(MutableState<Boolean> mutableState) {
        this.$passwordVisible = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Compose calls this untyped form. It casts the arguments to a Composer and the int change
        // flags, runs the typed invoke and returns Unit.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    /**
     * Only the low two bits of i are checked. The value 2, together with a skipping composer,
     * means nothing changed, so the body is skipped.
     */
    public final void invoke(Composer composer, int i) {
        // When this is skipped, the icon keeps its last image until a state read triggers
        // recomposition.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                // Events are recorded only while a trace is running. The key and label name the
                // event and do not change what is drawn.
                ComposerKt.traceEventStart(-115038290, i, -1, "com.midelio.store.boss.ui.login.PhoneLoginScreen.<anonymous>.<anonymous>.<anonymous> (PhoneLoginScreen.kt:131)");
            }
            MutableState<Boolean> mutableState = this.$passwordVisible;
            // True shows Visibility with "隐藏密码". False shows VisibilityOff with "显示密码". Icon and
            // description are picked by the same flag, so they always match. The icon is 20 dp and
            // gray.
            ComposeInterop.Icon(mutableState.getValue().booleanValue() ? VisibilityKt.getVisibility(Icons.INSTANCE.getDefault()) : VisibilityOffKt.getVisibilityOff(Icons.INSTANCE.getDefault()), mutableState.getValue().booleanValue() ? "隐藏密码" : "显示密码", ComposeInterop.size(Modifier.Companion, 20), ColorKt.Color(0xFF888888L), composer, 3456);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Moves the composer past this group unchanged, so the Icon call is not run again.
            composer.skipToGroupEnd();
        }
    }
}

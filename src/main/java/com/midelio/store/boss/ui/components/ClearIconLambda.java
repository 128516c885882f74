/*
 * Draws a fixed clear icon when composed. The composer and the changed flags arrive as the two
 * arguments, and the body either skips or emits one icon, returning Unit either way.
 */
package com.midelio.store.boss.ui.components;

import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ClearKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/* Draws the clear icon of ClearableTextField. */
public final class ClearIconLambda implements Function2 {
    /**
     * Single shared instance; it holds no fields, so ClearIconComposables can wrap this one
     * object.
     */
    public static final ClearIconLambda INSTANCE = new ClearIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // Skips only when the low two bits of changed equal 2 and the composer allows skipping;
        // any other value draws the icon, e.g. changed 0 always draws.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1343925830, changed, -1, "com.midelio.store.boss.ui.components.ComposableSingletons$ClearableTextFieldKt.lambda-1.<anonymous> (ClearableTextField.kt:210)");
            }
            // Passes the Clear icon, content description 清空, a 16 size modifier and tint
            // 0xFF888888 to ComposeInterop.Icon.
            ComposeInterop.Icon(ClearKt.getClear(Icons.INSTANCE.getDefault()), "清空", ComposeInterop.size(Modifier.Companion, 16), ColorKt.Color(0xFF888888L), composer, 3504);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}

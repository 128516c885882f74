/*
 * Holds the bodies of the two about-us composable lambdas, picked by kind. Kind 0 draws
 * AboutUsScreen; any other kind draws AppTheme around AboutUsComposables.contentLambda, which
 * wraps the kind 0 instance, so the themed body ends up running case 0 inside the theme. Both
 * cases return Unit and are shared as the two static instances.
 */
package com.midelio.store.boss.ui.main.mine;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AboutUsComposableLambda implements Function2 {
    public static final AboutUsComposableLambda contentLambdaInstance = new AboutUsComposableLambda(0);
    public static final AboutUsComposableLambda themedLambdaInstance = new AboutUsComposableLambda(1);
    public final int kind;
    
    public AboutUsComposableLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch(this.kind) {
            case 0: {
                Composer composer = (Composer) p1;
                int changed = ((Number) p2).intValue();
                // When changed & 3 equals 2 and the composer reports skipping, the body is not run
                // and the group is ended at once. For example, changed 2 skips, while 0 or 3 runs
                // the body.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        // Tracing calls are paired under the same isTraceInProgress check, start
                        // before the body and end after it. The key matches the one contentLambda
                        // is built with in AboutUsComposables.
                        ComposerKt.traceEventStart(551055002, changed, -1, "com.midelio.store.boss.ui.main.mine.ComposableSingletons$AboutUsActivityKt.lambda-1.<anonymous> (AboutUsActivity.kt:69)");
                    }
                    AboutUsScreenKt.AboutUsScreen(composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }

            default: {
                Composer composer = (Composer) p1;
                int changed = ((Number) p2).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        // Uses the same key as themedContentLambda, keeping the trace and the
                        // lambda instance in step.
                        ComposerKt.traceEventStart(1940509931, changed, -1, "com.midelio.store.boss.ui.main.mine.ComposableSingletons$AboutUsActivityKt.lambda-2.<anonymous> (AboutUsActivity.kt:68)");
                    }
                    // Wraps the about-us content in the app theme
                    theme.AppThemeKt.AppTheme(false, false, (Function2) AboutUsComposables.contentLambda, composer, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Renders an IconButton for two login screens, chosen by mode. Mode 0 uses LoginStateAction with
 * code 0 and a PasswordVisibilityIcon; any other mode uses code 4 and a
 * PhonePasswordVisibilityIcon. In both branches the remembered action becomes IconButton's onClick
 * and the icon lambda becomes its content. Both receive the same $passwordVisible, so the click
 * action and the drawn icon share one MutableState.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LoginIconButtonLambda implements Function2 {
    /* 0: account login screen, otherwise: phone login screen */
    public final int mode;
    /**
     * Shared with the caller and passed unchanged to both the click action and the icon.
     */
    public final MutableState<Boolean> $passwordVisible;

    public LoginIconButtonLambda(MutableState<Boolean> mutableState, int mode) {
        this.mode = mode;
        this.$passwordVisible = mutableState;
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
                        ComposerKt.traceEventStart(-1368240695, i, -1, "com.midelio.store.boss.ui.login.AccountLoginScreen.<anonymous>.<anonymous> (AccountLoginScreen.kt:148)");
                    }
                    composer.startReplaceGroup(-786772576);
                    // The action is built only when the slot is empty, with no changed() check. It
                    // therefore keeps the first $passwordVisible seen in this slot, even if a
                    // later composition passes another state object.
                    Object rememberedValue = composer.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new LoginStateAction(this.$passwordVisible, 0);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.endReplaceGroup();
                    // The icon content is remembered under key 1514127628, so recomposing this
                    // lambda reuses that wrapper rather than allocating a new one each time.
                    IconButtonKt.IconButton((Function0) rememberedValue, null, false, null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(1514127628, true, new PasswordVisibilityIcon(this.$passwordVisible), composer, 54), composer, 196614, 30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    break;
                }
                default: {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1500322539, i, -1, "com.midelio.store.boss.ui.login.PhoneLoginScreen.<anonymous>.<anonymous> (PhoneLoginScreen.kt:128)");
                    }
                    // A group key different from the mode-0 branch keeps the two branches'
                    // remembered actions in separate slots.
                    composer.startReplaceGroup(-1803294689);
                    Object rememberedValue = composer.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new LoginStateAction(this.$passwordVisible, 4);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    composer.endReplaceGroup();
                    // Key -115038290 equals the trace key in PhonePasswordVisibilityIcon.
                    IconButtonKt.IconButton((Function0) rememberedValue, null, false, null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-115038290, true, new PhonePasswordVisibilityIcon(this.$passwordVisible), composer, 54), composer, 196614, 30);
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

/*
 * Draws one text button of the login screen per instance, with its label and click action chosen
 * by variant. Variants 0 to 2 come from the second constructor and hold two MutableStates. Their
 * click action is an AgreementActionCallback built from both states and the variant number, then
 * remembered in the composition. The default branch comes from the first constructor, which fixes
 * variant 3 and stores an Activity; its click sets the state to false and finishes the activity.
 * Every branch skips its body under the same changed-flag test and wraps drawing in optional
 * tracing.
 */
package com.midelio.store.boss.ui.login;

import android.app.Activity;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/* Text buttons of the login screen; variant picks which button is drawn. */
public final class LoginButtonsContent implements Function2 {
    /**
     * 0, 1 and 2 select the agreement buttons; 3 or any other value reaches the default exit
     * button.
     */
    public final int variant;
    /**
     * Either a MutableState or an Activity, depending on the constructor. Each branch casts it, so
     * variant and type must match or a ClassCastException follows.
     */
    public final Object target;
    public final MutableState state;

    /**
     * Exit-button constructor; no case matches variant 3, so it lands in default.
     */
    public LoginButtonsContent(Activity activity, MutableState state) {
        this.variant = 3;
        this.target = activity;
        this.state = state;
    }

    /**
     * Meant for variants 0 to 2. Passing 3 or more here makes the default branch cast a
     * MutableState to Activity.
     */
    public LoginButtonsContent(MutableState state, MutableState otherState, int variant) {
        this.variant = variant;
        this.state = state;
        this.target = otherState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                // The body is skipped only when the low two bits of changed equal 2 and the
                // composer can skip; otherwise the button is emitted.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1321536682, changed, -1, "com.midelio.store.boss.ui.login.LoginScreen.<anonymous> (LoginScreen.kt:585)");
                    }
                    // The replace group brackets the remembered lookup so its slot stays in the
                    // same place across recompositions.
                    composer.startReplaceGroup(1260458939);
                    MutableState targetState = (MutableState) this.target;
                    Object rememberedValue = composer.rememberedValue();
                    // The callback is created only on the first composition, while the slot holds
                    // the empty marker. Later passes reuse the stored one, because nothing here
                    // keys it on the states.
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new AgreementActionCallback(this.state, targetState, 0);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // Cast back from Object; this slot only ever holds the callback stored just
                    // above.
                    Function0 onClick = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    // Variant 0 is labelled agreeLabel, 1 disagreeLabel, 2 agreeAndContinueLabel
                    // and the default exitLabel.
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, (Function3) LoginComposables.agreeLabel, composer, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-958070184, changed, -1, "com.midelio.store.boss.ui.login.LoginScreen.<anonymous> (LoginScreen.kt:601)");
                    }
                    composer.startReplaceGroup(1260477095);
                    MutableState targetState = (MutableState) this.target;
                    Object rememberedValue = composer.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        // Same pattern as variant 0, but passes 1 to AgreementActionCallback.
                        rememberedValue = new AgreementActionCallback(this.state, targetState, 1);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 onClick = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    // Only the label, the group key and the callback's variant number differ from
                    // variant 0; the trailing flag arguments are the same.
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, (Function3) LoginComposables.disagreeLabel, composer, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2076552831, changed, -1, "com.midelio.store.boss.ui.login.LoginScreen.<anonymous> (LoginScreen.kt:713)");
                    }
                    composer.startReplaceGroup(1260623710);
                    MutableState targetState = (MutableState) this.target;
                    Object rememberedValue = composer.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        // Passes 2 to the callback; the button is drawn with
                        // agreeAndContinueLabel.
                        rememberedValue = new AgreementActionCallback(this.state, targetState, 2);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 onClick = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, (Function3) LoginComposables.agreeAndContinueLabel, composer, 805306374, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                // The cast happens before the skip check, so a wrong target type fails even when
                // the body would be skipped.
                Activity activity = (Activity) this.target;
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-819460863, changed, -1, "com.midelio.store.boss.ui.login.LoginScreen.<anonymous> (LoginScreen.kt:729)");
                    }
                    composer.startReplaceGroup(1260642053);
                    // Unlike variants 0 to 2, the remembered lambda is rebuilt whenever a
                    // different Activity instance arrives, so the stored lambda captures the
                    // current activity.
                    boolean changedInstance = composer.changedInstance(activity);
                    Object rememberedValue = composer.rememberedValue();
                    if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                        // Sets the state to false first, then calls finish on the activity.
                        rememberedValue = (Function0<Unit>) () -> { this.state.setValue(Boolean.FALSE); activity.finish(); return Unit.INSTANCE; };
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 onClick = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    ButtonKt.TextButton(onClick, null, false, null, null, null, null, null, null, (Function3) LoginComposables.exitLabel, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}

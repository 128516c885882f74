/*
 * Callback that applies one fixed update to a MutableState, picked by variant: toggling a Boolean,
 * setting a LoginMode, or setting true or false.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.runtime.MutableState;

import app.account.AgreementPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* Updates a login screen state; variant picks the update. */
public final class LoginStateAction implements Function0 {
    public final int variant;
    /**
     * Must hold a non-null Boolean for the toggle variants, since the cast unboxes it; variants 2
     * and 3 store a LoginMode instead.
     */
    public final MutableState state;

    public LoginStateAction(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        MutableState state = this.state;
        switch (variant) {
            case 0:
                // Toggle: true becomes false and false becomes true; variant 4 does the same.
                state.setValue(!(Boolean) state.getValue());
                return Unit.INSTANCE;
            case 1: {
                // toggle and store whether the user agreement was accepted
                state.setValue(!(Boolean) state.getValue());
                // Read back after the write, so the stored flag is the new value; e.g. false
                // before the click stores true.
                boolean accepted = (Boolean) state.getValue();
                AgreementPrefs.INSTANCE.getSpUtils().put("user_agreement_accepted", accepted);
                return Unit.INSTANCE;
            }
            case 2:
                // Variants 2 and 3 switch the login mode to PHONE and ACCOUNT respectively.
                state.setValue(LoginMode.PHONE);
                return Unit.INSTANCE;
            case 3:
                state.setValue(LoginMode.ACCOUNT);
                return Unit.INSTANCE;
            case 4:
                state.setValue(!(Boolean) state.getValue());
                return Unit.INSTANCE;
            case 5:
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 6:
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 7:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            // Any variant above 7 also sets false, the same as variant 7.
            default:
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}

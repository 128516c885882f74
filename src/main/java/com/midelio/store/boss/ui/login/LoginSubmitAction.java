/*
 * Click handler for login submission: on each call it reads the phone, account and password states
 * and hands their values to the submit callback in that order.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/* Passes the current values of the three input states to the submit callback. */
public final class LoginSubmitAction implements Function0 {
    public final Function3 $onSubmit;
    public final MutableState $phoneState;
    public final MutableState $accountState;
    public final MutableState $passwordState;

    public LoginSubmitAction(Function3 onSubmit, MutableState phoneState, MutableState accountState, MutableState passwordState) {
        this.$onSubmit = onSubmit;
        this.$phoneState = phoneState;
        this.$accountState = accountState;
        this.$passwordState = passwordState;
    }

    @Override
    public final Object invoke() {
        // Values are read when the action runs, not when it is built, so the latest text is sent.
        // Each state must hold a String or null, as the casts require.
        String phone = (String) this.$phoneState.getValue();
        String account = (String) this.$accountState.getValue();
        String password = (String) this.$passwordState.getValue();
        this.$onSubmit.invoke(phone, account, password);
        return Unit.INSTANCE;
    }
}

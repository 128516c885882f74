/*
 * Acts as a Kotlin () -> Unit that can be called from Kotlin code. When invoked, it reads the
 * current values of two Compose states and passes them to a two-argument callback. It returns
 * Unit.INSTANCE, which a Kotlin function call expects back.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Submit callback that reads both fields at click time, so it sends the latest typed values.
 */
public final class AccountPasswordSubmitAction implements Function0 {
    public final Function2 $onSubmit;
    public final MutableState $account$delegate;
    public final MutableState $password$delegate;

    /**
     * Stores the state holders, not their values, which is what lets invoke see edits made after
     * construction.
     */
    public AccountPasswordSubmitAction(Function2 onSubmit, MutableState accountState, MutableState passwordState) {
        this.$onSubmit = onSubmit;
        this.$account$delegate = accountState;
        this.$password$delegate = passwordState;
    }

    @Override
    public final Object invoke() {
        // Both states must hold String or null. Any other type throws ClassCastException here.
        String account = (String) this.$account$delegate.getValue();
        String password = (String) this.$password$delegate.getValue();
        // The account is passed first and the password second.
        this.$onSubmit.invoke(account, password);
        return Unit.INSTANCE;
    }
}

/*
 * Adapts LoginScreen to a two-argument composable callback: when called with a Composer it
 * re-enters LoginScreen with the captured view model, action callback and flags, and ignores its
 * own second argument.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LoginScreenContentLambda implements Function2 {
    public final LoginViewModel screenState;
    public final Function0 onAction;
    public final int changedFlags;
    public final int defaultFlags;

    public LoginScreenContentLambda(LoginViewModel screenState, Function0 onAction, int changedFlags, int defaultFlags) {
        this.screenState = screenState;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        Composer composer = (Composer) composerObj;
        // Sets the lowest bit of the captured flags before updateChangedFlags normalizes them, so
        // the re-entered call is treated as forced rather than skippable.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        LoginScreenKt.LoginScreen(screenState, onAction, composer, updateChangedFlags, defaultFlags);
        return Unit.INSTANCE;
    }
}

/*
 * Keeps six ComposableLambda wrappers around entries of LoginDialogLabels, each with its own fixed
 * key. They are created once at class initialisation, so every caller shares the same instances.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class LoginComposables {
    /**
     * Each field is static and final, so every reader gets one identical object per field for as
     * long as the class stays loaded.
     */
    public static final ComposableLambda agreeLabel = ComposableLambdaKt.composableLambdaInstance(-1925795757, false, LoginDialogLabels.agreeLabel);
    public static final ComposableLambda disagreeLabel = ComposableLambdaKt.composableLambdaInstance(-1562329259, false, LoginDialogLabels.disagreeLabel);
    public static final ComposableLambda agreementTitle = ComposableLambdaKt.composableLambdaInstance(-594603686, false, LoginDialogLabels.agreementTitle);
    public static final ComposableLambda agreeAndContinueLabel = ComposableLambdaKt.composableLambdaInstance(1204166716, false, LoginDialogLabels.agreeAndContinueLabel);
    public static final ComposableLambda exitLabel = ComposableLambdaKt.composableLambdaInstance(-1691846978, false, LoginDialogLabels.exitLabel);
    public static final ComposableLambda exitTitle = ComposableLambdaKt.composableLambdaInstance(579492739, false, LoginDialogLabels.exitTitle);

    /**
     * Only the two titles have getters. The others are read through their fields.
     */
    public static ComposableLambda getAgreementTitle() {
        return agreementTitle;
    }

    /**
     * Returns the same instance on every call.
     */
    public static ComposableLambda getExitTitle() {
        return exitTitle;
    }
}

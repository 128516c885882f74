package com.midelio.store.boss.ui.login;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * These lambdas are built once at class load and shared. The first argument of each is its group
 * key.
 */
public abstract class LoginComposables {
    public static final ComposableLambda firstLambda = ComposableLambdaKt.composableLambdaInstance(-1925795757, false, LoginDialogLabels.agreeLabel);
    public static final ComposableLambda secondLambda = ComposableLambdaKt.composableLambdaInstance(-1562329259, false, LoginDialogLabels.disagreeLabel);
    public static final ComposableLambda thirdLambda = ComposableLambdaKt.composableLambdaInstance(-594603686, false, LoginDialogLabels.agreementTitle);
    public static final ComposableLambda fourthLambda = ComposableLambdaKt.composableLambdaInstance(1204166716, false, LoginDialogLabels.agreeAndContinueLabel);
    public static final ComposableLambda fifthLambda = ComposableLambdaKt.composableLambdaInstance(-1691846978, false, LoginDialogLabels.exitLabel);
    public static final ComposableLambda sixthLambda = ComposableLambdaKt.composableLambdaInstance(579492739, false, LoginDialogLabels.exitTitle);

    /**
     * Only the third and sixth lambdas have getters. The others are read through their fields.
     */
    public static ComposableLambda getThirdLambda() {
        return thirdLambda;
    }

    public static ComposableLambda getSixthLambda() {
        return sixthLambda;
    }
}

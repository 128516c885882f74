/*
 * Holds three shared ComposableLambda instances for the enterprise ID, user name and password icon
 * drawers. They are built once when the class initialises, and each key passed here equals the
 * trace key that its wrapped lambda reports.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class AccountLoginComposables {
    public static final ComposableLambda enterpriseIdIconLambda = ComposableLambdaKt.composableLambdaInstance(1521616546, false, EnterpriseIdIconLambda.INSTANCE);
    public static final ComposableLambda userNameIconLambda = ComposableLambdaKt.composableLambdaInstance(716137291, false, UserNameIconLambda.INSTANCE);
    public static final ComposableLambda passwordIconLambda = ComposableLambdaKt.composableLambdaInstance(288867562, false, PasswordIconLambda.INSTANCE);
}

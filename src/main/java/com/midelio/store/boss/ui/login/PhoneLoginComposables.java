/*
 * Holds two shared ComposableLambda wrappers for the phone login screen's phone and password
 * icons. Each is keyed with the trace key of the lambda it wraps.
 */
package com.midelio.store.boss.ui.login;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PhoneLoginComposables {
    public static final ComposableLambda phoneIconLambda = ComposableLambdaKt.composableLambdaInstance(60109155, false, PhoneIconLambda.INSTANCE);
    public static final ComposableLambda passwordIconLambda = ComposableLambdaKt.composableLambdaInstance(-1459271028, false, PhonePasswordIconLambda.INSTANCE);
}

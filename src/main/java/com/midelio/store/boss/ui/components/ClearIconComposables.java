/*
 * Holds one static composable lambda wrapping ClearIconLambda.INSTANCE, created once when the
 * class loads and shared by every caller.
 */
package com.midelio.store.boss.ui.components;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ClearIconComposables {
    public static final ComposableLambda clearIconLambda = ComposableLambdaKt.composableLambdaInstance(1343925830, false, ClearIconLambda.INSTANCE);
}

/*
 * Holds two shared composable lambda instances, each with a fixed group key: one draws the main
 * screen, and the other draws the same screen inside the app theme.
 */
package com.midelio.store.boss.ui.main;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    public static final ComposableLambda mainScreenLambda = ComposableLambdaKt.composableLambdaInstance(-1551390367, false, MainComposableLambda.mainScreenLambda);
    public static final ComposableLambda themedMainScreenLambda = ComposableLambdaKt.composableLambdaInstance(-696841296, false, MainComposableLambda.themedMainScreenLambda);
}

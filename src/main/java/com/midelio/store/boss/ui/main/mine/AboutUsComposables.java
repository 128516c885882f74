/*
 * Wraps each AboutUsComposableLambda instance once as a static ComposableLambda with the same key
 * its body traces with. themedContentLambda draws contentLambda inside AppTheme.
 */
package com.midelio.store.boss.ui.main.mine;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class AboutUsComposables {

	public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(551055002, false, AboutUsComposableLambda.contentLambdaInstance);

	public static final ComposableLambda themedContentLambda = ComposableLambdaKt.composableLambdaInstance(1940509931, false, AboutUsComposableLambda.themedLambdaInstance);
}

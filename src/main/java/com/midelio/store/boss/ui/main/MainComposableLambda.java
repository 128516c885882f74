/*
 * Supplies the two composable bodies behind the shared lambdas in ComposableSingletons, chosen by
 * index. Index 0 fetches the VersionViewModel scoped to the current ViewModelStoreOwner and passes
 * it to MainScreen. Any other index draws the app theme with the shared index-0 lambda as its
 * content. Each body skips itself when the composer reports nothing changed, and it records trace
 * events only while tracing is active.
 */
package com.midelio.store.boss.ui.main;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.lifecycle.viewmodel.compose.ViewModelKt;
import theme.AppThemeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

public final class MainComposableLambda implements Function2 {
    /**
     * Shared instances. The themed body reaches the plain one through
     * ComposableSingletons.mainScreenLambda at call time, not through this field.
     */
    public static final MainComposableLambda mainScreenLambda = new MainComposableLambda(0);
    public static final MainComposableLambda themedMainScreenLambda = new MainComposableLambda(1);
    public final int index;

    public MainComposableLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        switch (index) {
            case 0: {
                Composer composer = (Composer) composerObj;
                int changed = ((Number) flagsObj).intValue();
                // When nothing changed and the composer may skip, the previous output is kept and
                // the view model is not fetched again.
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1551390367, changed, -1, "com.midelio.store.boss.ui.main.ComposableSingletons$MainActivityKt.lambda-1.<anonymous> (MainActivity.kt:45)");
                    }
                    ViewModelStoreOwner owner = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer, LocalViewModelStoreOwner.$stable);
                    // Without an owner there is nowhere to store the view model, so composition
                    // stops with an exception.
                    if (owner == null) {
                        throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    }
                    // Uses the owner's default creation extras when it provides them, else empty
                    // extras. Because the view model is scoped to the owner, later compositions
                    // get the same instance back.
                    VersionViewModel viewModel = (VersionViewModel) ViewModelKt.viewModel(Reflection.getOrCreateKotlinClass(VersionViewModel.class), owner, null, null, owner instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE, composer, 0, 0);
                    MainScreenKt.MainScreen(viewModel, composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerObj;
                int changed = ((Number) flagsObj).intValue();
                if ((changed & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-696841296, changed, -1, "com.midelio.store.boss.ui.main.ComposableSingletons$MainActivityKt.lambda-2.<anonymous> (MainActivity.kt:43)");
                    }
                    // Passes the shared index-0 lambda as the theme content, so the themed body
                    // always composes the plain one inside it.
                    AppThemeKt.AppTheme(false, false, (Function2) ComposableSingletons.mainScreenLambda, composer, 384);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}

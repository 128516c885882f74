/*
 * Runs one of three screen actions with a captured context and MutableState, choosing by action.
 * The download branches read a VersionInfo from the state, while the logout branch writes FALSE
 * into it, so each instance's state must hold the type its action uses.
 */
package com.midelio.store.boss.ui.main;

import android.content.Context;
import android.content.Intent;

import androidx.compose.runtime.MutableState;

import app.account.AuthTokenStore;
import app.network.api.VersionInfo;
import app.update.ApkUpdater;

import com.blankj.utilcode.util.LogUtils;
import com.midelio.store.boss.ui.login.LoginActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Actions of the "mine" screen: 0 and 1 download the new version, 2 confirms logout. */
public final class MineScreenAction implements Function0 {
    public final int action;
    public final Context context;
    public final MutableState state;

    /**
     * Short form for the logout confirmation: the action is fixed at 2.
     */
    public MineScreenAction(Context context, MutableState state) {
        this.action = 2;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        MutableState state = this.state;
        Context context = this.context;
        switch (action) {
            case 0: {
                // The cast needs the state to hold a VersionInfo or null. A null info or a null
                // download URL ends the action with no download.
                VersionInfo versionInfo = (VersionInfo) state.getValue();
                if (versionInfo != null) {
                    String downloadUrl = versionInfo.getDownloadUrl();
                    if (downloadUrl != null) {
                        ApkUpdater.startDownload(context, downloadUrl);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                VersionInfo versionInfo = (VersionInfo) state.getValue();
                if (versionInfo != null) {
                    String downloadUrl = versionInfo.getDownloadUrl();
                    if (downloadUrl != null) {
                        ApkUpdater.startDownload(context, downloadUrl);
                    }
                }
                return Unit.INSTANCE;
            }
            default:
                LogUtils.d("MineScreen", "用户确认退出登录");
                // Credentials are cleared and the state is set to FALSE before the login screen is
                // started with its back stack cleared.
                AuthTokenStore.clearAuthData();
                state.setValue(Boolean.FALSE);
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                return Unit.INSTANCE;
        }
    }

    /**
     * General form that takes any action; actions 0 and 1 run the same download steps.
     */
    public MineScreenAction(MutableState state, Context context, int action) {
        this.action = action;
        this.state = state;
        this.context = context;
    }
}

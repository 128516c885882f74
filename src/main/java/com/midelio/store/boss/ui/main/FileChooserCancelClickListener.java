/*
 * On a dialog button click, answers the pending file chooser callback with null, so the page gets
 * no file, and resets pendingState to null. A null callback is skipped, but the state is cleared
 * either way.
 */
package com.midelio.store.boss.ui.main;

import android.content.DialogInterface;

import androidx.compose.runtime.MutableState;

import com.tencent.smtt.sdk.ValueCallback;

public final class FileChooserCancelClickListener implements DialogInterface.OnClickListener {
    public final ValueCallback callback;
    public final MutableState pendingState;

    public FileChooserCancelClickListener(ValueCallback callback, MutableState pendingState) {
        this.callback = callback;
        this.pendingState = pendingState;
    }

    public final void onClick(DialogInterface dialogInterface, int n) {
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        this.pendingState.setValue(null);
    }
}

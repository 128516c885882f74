/*
 * Does on dialog cancel what FileChooserCancelClickListener does on a button click. It answers the
 * chooser callback with null when one exists and always sets pendingState to null, so cancelling
 * the dialog ends the request the same way.
 */
package com.midelio.store.boss.ui.main;

import android.content.DialogInterface;

import androidx.compose.runtime.MutableState;

import com.tencent.smtt.sdk.ValueCallback;

public final class FileChooserCancelListener implements DialogInterface.OnCancelListener {
    public final ValueCallback callback;
    public final MutableState pendingState;

    public FileChooserCancelListener(ValueCallback callback, MutableState pendingState) {
        this.callback = callback;
        this.pendingState = pendingState;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        this.pendingState.setValue(null);
    }
}

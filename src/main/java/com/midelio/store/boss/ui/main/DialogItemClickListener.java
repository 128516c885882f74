/*
 * Serves as one click listener for two dialog uses, chosen by kind. Kind 0 treats target as a list
 * of actions indexed by the clicked item position; every other kind treats target as an Activity.
 * The target must match the kind, or the cast fails.
 */
package com.midelio.store.boss.ui.main;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogItemClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogItemClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.kind) {
            case 0: {
                // Runs the action registered for the clicked item
                ((Function0<Unit>) ((ArrayList) this.target).get(n)).invoke();
                break;
            }
            default: {
                // Closes the activity behind the dialog
                ((Activity) this.target).finish();
                break;
            }
        }
    }
}

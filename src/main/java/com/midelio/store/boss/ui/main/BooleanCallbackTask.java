/*
 * Runnable that hands the captured callback TRUE when action is 0 and FALSE for any other action
 * value, for example 1 or -1.
 */
package com.midelio.store.boss.ui.main;

import kotlin.jvm.functions.Function1;

public final class BooleanCallbackTask implements Runnable {
    public final int action;
    public final Function1 callback;

    public BooleanCallbackTask(Function1 callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                this.callback.invoke(Boolean.TRUE);
                return;
            default:
                this.callback.invoke(Boolean.FALSE);
                return;
        }
    }
}

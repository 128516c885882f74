/*
 * Wraps a zero-argument action so that calling this object runs the wrapped action and returns
 * Unit.
 */
package com.midelio.store.boss.ui.components;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/* Every variant simply forwards the call to the wrapped action. */
public final class ForwardingAction implements Function0 {
    public final int variant;
    public final Function0 $onPrimaryAction;

    public ForwardingAction(int variant, Function0 onPrimaryAction) {
        this.variant = variant;
        this.$onPrimaryAction = onPrimaryAction;
    }

    @Override
    public final Object invoke() {
        // Whatever the wrapped action returns is discarded; Unit comes back for every variant.
        this.$onPrimaryAction.invoke();
        return Unit.INSTANCE;
    }
}

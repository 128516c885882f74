/*
 * Flow collector that copies each emitted Integer into a Compose MutableIntState; both action
 * branches behave the same.
 */
package com.midelio.store.boss.ui.main;

import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class IntStateCollector implements FlowCollector {
    public final int action;
    public final MutableIntState state;

    public IntStateCollector(MutableIntState state, int action) {
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (action) {
            case 0:
                Integer num = (Integer) obj;
                // A null emission is stored as 0 rather than failing, so emitting null and then 7
                // leaves the state at 0 and then at 7.
                int intValue = num != null ? num.intValue() : 0;
                state.setIntValue(intValue);
                return Unit.INSTANCE;
            default:
                Integer num2 = (Integer) obj;
                int intValue2 = num2 != null ? num2.intValue() : 0;
                state.setIntValue(intValue2);
                return Unit.INSTANCE;
        }
    }
}

/*
 * Flow collector that writes each emitted Boolean into a Compose MutableState; both action
 * branches do the same, so the action value does not change the outcome.
 */
package com.midelio.store.boss.ui.main;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class BooleanStateCollector implements FlowCollector {
    public final int action;
    public final MutableState state;

    public BooleanStateCollector(MutableState state, int action) {
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (action) {
            case 0:
                Boolean bool = (Boolean) obj;
                // Unboxing here makes a null emission throw NullPointerException before the state
                // is written.
                bool.booleanValue();
                this.state.setValue(bool);
                return Unit.INSTANCE;
            default:
                Boolean bool2 = (Boolean) obj;
                bool2.booleanValue();
                this.state.setValue(bool2);
                return Unit.INSTANCE;
        }
    }
}

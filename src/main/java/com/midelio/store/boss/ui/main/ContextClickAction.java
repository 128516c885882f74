/*
 * When invoked, runs one of two navigations from the captured context and returns Unit either way.
 */
package com.midelio.store.boss.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.midelio.store.boss.ui.main.mine.AboutUsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Click action: 0 opens the dialer with the service hotline, anything else opens "About us". */
public final class ContextClickAction implements Function0 {
    public final int index;
    public final Context context;

    public ContextClickAction(Context context, int index) {
        this.index = index;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:400-555-0100"));
                this.context.startActivity(intent);
                return Unit.INSTANCE;
            default:
                Context context = this.context;
                // No new-task flag is set, so this relies on the context being able to start an
                // activity directly, such as an Activity.
                context.startActivity(new Intent(context, AboutUsActivity.class));
                return Unit.INSTANCE;
        }
    }
}

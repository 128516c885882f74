/*
 * Closes its UserAgreementActivity on any click by calling finish; the clicked view is not
 * inspected.
 */
package com.midelio.store.boss.ui.login;

import android.view.View;

public final class UserAgreementBackClickListener implements View.OnClickListener {
    public final UserAgreementActivity this$0;

    public UserAgreementBackClickListener(UserAgreementActivity userAgreementActivity) {
        this.this$0 = userAgreementActivity;
    }

    @Override
    public final void onClick(View view) {
        this.this$0.finish();
    }
}

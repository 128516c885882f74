/*
 * Handles a tap on annotated agreement text. Given the tapped character offset, it looks for
 * "user_agreement" and "privacy_policy" string annotations covering that offset. If one is found,
 * it starts UserAgreementActivity with the matching HTML file name in the "extra_html_file" extra.
 * The mode decides which tag wins when both cover the offset, and a tap outside both does nothing.
 */
package com.midelio.store.boss.ui.login;

import android.content.Context;
import android.content.Intent;

import androidx.compose.ui.text.AnnotatedString;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AgreementLinkClickHandler implements Function1 {
    /* 0: privacy policy is checked first, otherwise the user agreement is */
    public final int mode;
    public final AnnotatedString $text;
    public final Context $context;

    public AgreementLinkClickHandler(AnnotatedString annotatedString, Context context, int mode) {
        this.mode = mode;
        this.$text = annotatedString;
        this.$context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        // The boxed argument must be an Integer offset; any other type throws ClassCastException
        // here.
        invoke(((Integer) obj).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(int i) {
        AnnotatedString annotatedString = this.$text;
        switch (this.mode) {
            case 0: {
                // Querying the range i..i returns the annotations whose span covers offset i.
                // Example: a tap inside only a user agreement span leaves the privacy list empty,
                // so the else branch below opens ZXB_UserAgreement.html.
                Collection userAgreement = annotatedString.getStringAnnotations("user_agreement", i, i);
                boolean noPrivacyPolicy = annotatedString.getStringAnnotations("privacy_policy", i, i).isEmpty();
                Context context = this.$context;
                if (!noPrivacyPolicy) {
                    Intent intent = new Intent(context, UserAgreementActivity.class);
                    intent.putExtra("extra_html_file", "ZXB_PrivacyPolicy.html");
                    context.startActivity(intent);
                } else if (!userAgreement.isEmpty()) {
                    Intent intent = new Intent(context, UserAgreementActivity.class);
                    intent.putExtra("extra_html_file", "ZXB_UserAgreement.html");
                    context.startActivity(intent);
                }
                break;
            }
            // Every mode other than 0 lands here and checks the user agreement before the privacy
            // policy.
            default: {
                Collection userAgreement = annotatedString.getStringAnnotations("user_agreement", i, i);
                Collection privacyPolicy = annotatedString.getStringAnnotations("privacy_policy", i, i);
                Context context = this.$context;
                if (!userAgreement.isEmpty()) {
                    Intent intent = new Intent(context, UserAgreementActivity.class);
                    intent.putExtra("extra_html_file", "ZXB_UserAgreement.html");
                    context.startActivity(intent);
                } else if (!privacyPolicy.isEmpty()) {
                    Intent intent = new Intent(context, UserAgreementActivity.class);
                    intent.putExtra("extra_html_file", "ZXB_PrivacyPolicy.html");
                    context.startActivity(intent);
                }
                break;
            }
        }
    }
}

/*
 * Composes the agreement notice. It builds one AnnotatedString from five styled segments and tags
 * the two underlined blue link segments with string annotations. It then remembers a click handler
 * keyed on that text and the context, and renders the result with ClickableText. The trace start
 * and end calls bracket the work only while tracing is active.
 */
package com.midelio.store.boss.ui.login;

import android.content.Context;

import com.midelio.store.boss.ui.components.ComposeInterop;

import androidx.compose.foundation.text.ClickableTextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UserAgreementTextLambda implements Function2 {
    public final Context context;

    public UserAgreementTextLambda(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        Composer composer = (Composer) composerObj;
        int intValue = ((Number) flagsObj).intValue();
        // When the low two flag bits equal 2 and the composer is skipping, nothing needs
        // redrawing, so the whole body is skipped.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-868514108, intValue, -1, "com.midelio.store.boss.ui.login.LoginScreen.<anonymous> (LoginScreen.kt:633)");
            }
            AnnotatedString.Builder builder = new AnnotatedString.Builder();
            // Each push is popped in finally so the style stack stays balanced even if append
            // throws; a leftover style would spill onto the later segments.
            int introStyle = builder.pushStyle(ComposeInterop.spanStyle(ColorKt.Color(0xFF333333L), null));
            try {
                builder.append("您需要同意");
            } finally {
                builder.pop(introStyle);
            }
            // This is the offset where the link text begins: the intro is 5 characters, so this is
            // 5, and the 6-character link below gives the annotation the range 5 to 11.
            int userAgreementStart = builder.getLength();
            TextDecoration.Companion companion = TextDecoration.Companion;
            int userAgreementStyle = builder.pushStyle(ComposeInterop.spanStyle(ColorKt.Color(0xFF157FF0L), companion.getUnderline()));
            try {
                builder.append("《用户协议》");
            } finally {
                builder.pop(userAgreementStyle);
            }
            // Tag the agreement link so the click handler can find it
            builder.addStringAnnotation("user_agreement", "user_agreement", userAgreementStart, builder.getLength());
            int joinerStyle = builder.pushStyle(ComposeInterop.spanStyle(ColorKt.Color(0xFF333333L), null));
            try {
                builder.append("和");
            } finally {
                builder.pop(joinerStyle);
            }
            // After the 1-character joiner this is 12, which gives the privacy link the range 12
            // to 18.
            int privacyPolicyStart = builder.getLength();
            int privacyPolicyStyle = builder.pushStyle(ComposeInterop.spanStyle(ColorKt.Color(0xFF157FF0L), companion.getUnderline()));
            try {
                builder.append("《隐私政策》");
            } finally {
                builder.pop(privacyPolicyStyle);
            }
            // Tag and item are the same string, so a lookup by tag yields the value it matched on.
            builder.addStringAnnotation("privacy_policy", "privacy_policy", privacyPolicyStart, builder.getLength());
            int closingStyle = builder.pushStyle(ComposeInterop.spanStyle(ColorKt.Color(0xFF333333L), null));
            try {
                builder.append("后才能使用掌小宝提供的服务。\n如果您不同意向掌小宝提供必要授权，很遗憾，您将无法继续使用我们提供的服务。");
            } finally {
                builder.pop(closingStyle);
            }
            AnnotatedString annotatedString = builder.toAnnotatedString();
            long color = ColorKt.Color(0xFF333333L);
            composer.startReplaceGroup(1260574571);
            // The non-short-circuit | makes both changed calls run on every composition, which
            // keeps the slots they record in step.
            boolean changed = composer.changed(annotatedString) | composer.changedInstance(this.context);
            Context context = this.context;
            Object rememberedValue = composer.rememberedValue();
            // A new handler is built on first composition or when the text or context instance
            // changes. Otherwise the remembered one is reused, and equal text rebuilt on each pass
            // still counts as unchanged.
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new AgreementLinkClickHandler(annotatedString, context, 1);
                composer.updateRememberedValue(rememberedValue);
            }
            Function1 onClick = (Function1) rememberedValue;
            composer.endReplaceGroup();
            // The default text colour matches the plain segments at size 14, and the link spans
            // override it.
            ComposeInterop.ClickableText(annotatedString, ComposeInterop.textStyle(color, 14), onClick, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}

/*
 * Asks once for consent to the privacy policy and the user agreement, and remembers a yes in a
 * private preferences file. Once that yes is stored, later calls return false without showing
 * anything. The dialog cannot be closed by back or by an outside tap, so its two buttons are the
 * only exits. Agreeing stores the flag before it calls the listener. Refusing stores nothing, so
 * the dialog comes back on the next call. The message carries two tappable spans that open the
 * policy screen with type 0 or 1.
 */
package com.dallatro.fonts.beat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallatro.fonts.beat.R;
import com.dallatro.fonts.beat.activity.PrivacyActivity;

/**
 * The first-run consent to the privacy policy and the user agreement.
 */
public class PrivacyDialog {

    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Returns false when the user agreed before. Otherwise shows the dialog and returns true.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) return false;
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_privacy);
        dialog.setCancelable(false);
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + context.getString(R.string.app_name) + "！使用前请仔细阅读");
        appendLink(text, "《隐私政策》", context, 0);
        text.append("和");
        appendLink(text, "《用户协议》", context, 1);
        text.append("，同意后即可开始使用。");
        TextView content = dialog.findViewById(R.id.tv_content);
        content.setText(text);
        // Without LinkMovementMethod the ClickableSpans would be drawn, but taps on them would
        // never reach onClick.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }

    private static void appendLink(SpannableStringBuilder text, String label, Context context, int type) {
        // The span covers exactly the label just appended, from the old length to the new one. For
        // example, a start of 10 and a 6-character label such as 《隐私政策》 give a span from 10 to 16.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.start(context, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

/*
 * Static builders for form screens made in code: labels, full-width or wrap-content buttons, and
 * card-style vertical rows, plus error display on text fields. showFieldErrors applies a map of
 * field keys to EditTexts against a map of keys to messages. It clears errors on fields with no
 * message and focuses the field of the first error.
 */
package app.account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.store.ShopHelper;
import app.ui.TypefaceHelper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import com.symetor.client.R;

public final class ViewHelpers {
    /**
     * full picks match-parent width and a tint of progress when enabled and button_disabled
     * otherwise. Either way the button gets control_gap above and below, and clicks go to handler
     * through an ActionClickListener of kind 0.
     */
    public static MaterialButton createActionButton(Context context, String text, boolean full, kotlin.jvm.functions.Function0 handler) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        MaterialButton button = ShopHelper.createButton(context, text);
        if (full) {
            // States are matched in order, so the enabled state must come first; the empty state
            // set after it matches everything else.
            button.setBackgroundTintList(new ColorStateList(
                    new int[][]{{android.R.attr.state_enabled}, new int[0]},
                    new int[]{context.getColor(R.color.progress), context.getColor(R.color.button_disabled)}));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                full ? -1 : -2, -2);
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(
                R.dimen.control_gap);
        params.bottomMargin = dimensionPixelSize;
        params.topMargin = dimensionPixelSize;
        button.setLayoutParams(params);
        button.setOnClickListener(new ActionClickListener(handler, 0));
        return button;
    }

    public static void showFieldError(EditText editText, String message) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editText, "field");
        // The error goes to the enclosing TextInputLayout when there is one.
        ViewParent parent = editText.getParent();
        // Climbs the ancestors until it finds a TextInputLayout or a parent that is not a View,
        // such as the view root or null.
        while ((parent instanceof View) && !(parent instanceof TextInputLayout)) {
            parent = ((View) parent).getParent();
        }
        if (parent instanceof TextInputLayout) {
            ((TextInputLayout) parent).setError(message);
        } else {
            // A null message clears the error on either target.
            editText.setError(message);
        }
    }

    public static LinearLayout createRowLayout(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        LinearLayout linearLayout = new LinearLayout(context);
        // 1 is vertical orientation. The card is full width (-1) with wrap-content height and
        // section_gap below.
        linearLayout.setOrientation(1);
        linearLayout.setBackgroundResource(R.drawable.card_bg);
        int dimensionPixelSize = linearLayout.getResources().getDimensionPixelSize(R.dimen.space_md);
        linearLayout.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        int dimensionPixelSize2 = linearLayout.getResources().getDimensionPixelSize(
                R.dimen.section_gap);
        params.bottomMargin = dimensionPixelSize2;
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    public static void showFieldErrors(Map map, LinkedHashMap linkedHashMap) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(map, "fields");
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            EditText editText = (EditText) entry.getValue();
            // Fields with no entry in the errors map get null, which clears any earlier error.
            showFieldError(editText, (String) linkedHashMap.get(key));
        }
        // Focus goes to the first key in the errors map's iteration order, which for a
        // LinkedHashMap is insertion order. If that key has no field, no field is focused.
        String firstKey = (String) kotlin.collections.CollectionsKt.firstOrNull(linkedHashMap.keySet());
        if (firstKey != null) {
            EditText focusField = (EditText) map.get(firstKey);
            if (focusField != null) {
                focusField.requestFocus();
            }
        }
    }

    public static TextView createLabel(Context context, String str, boolean strong, boolean secondary, int defaultMask) {
        boolean resolvedSecondary;
        TextView textView;
        LinearLayout.LayoutParams params;
        // Bits in defaultMask override the arguments: 4 forces strong to false and 8 forces
        // secondary to false. So mask 12 always gives a regular body-size primary label, whatever
        // was passed.
        if ((defaultMask & 4) != 0) {
            strong = false;
        }
        resolvedSecondary = secondary;
        if ((defaultMask & 8) != 0) {
            resolvedSecondary = false;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "value");
        textView = new TextView(context);
        textView.setText(str);
        textView.setIncludeFontPadding(false);
        // Unit 0 is pixels, matching the pixel value getDimension returns.
        textView.setTextSize(0, textView.getResources().getDimension(strong ? R.dimen.text_strong : R.dimen.text_body));
        int textColor = R.color.text_secondary;
        if (!resolvedSecondary) {
            textColor = R.color.text_primary;
        }
        textView.setTextColor(context.getColor(textColor));
        // Bold is applied only on API 28 and above; below that, a strong label differs by size
        // alone.
        if (strong && Build.VERSION.SDK_INT >= 28) {
            textView.setTypeface(TypefaceHelper.createBold(textView.getTypeface()));
        }
        params = new LinearLayout.LayoutParams(-1, -2);
        int dimensionPixelSize = textView.getResources().getDimensionPixelSize(
                R.dimen.control_gap);
        params.bottomMargin = dimensionPixelSize;
        textView.setLayoutParams(params);

        return textView;
    }

    // AddressFormBuilder passes the errors as a Map; AddressValidator.validateAll returns a LinkedHashMap
    public static void showFieldErrors(Map map, Map errors) {
        // The cast requires errors to be a LinkedHashMap at runtime; any other Map type throws
        // ClassCastException here.
        showFieldErrors(map, (LinkedHashMap) errors);
    }
}

/*
 * Validates a single address field after each edit and shows AddressValidator's message for the
 * field key. The message goes on the nearest enclosing TextInputLayout, or on the field's own
 * error if there is none. Both kind branches of afterTextChanged do the same work.
 * beforeTextChanged and onTextChanged switch on kind with no cases, so they do nothing. Unlike
 * CheckoutFieldWatcher, it tells no activity about the edit and only updates the error display.
 */
package app.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;

import app.store.AddressValidator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Set;

public final class FieldValidationWatcher implements TextWatcher {
    public final int kind;
    public final TextInputEditText field;
    public final String fieldKey;

    public FieldValidationWatcher(TextInputEditText textInputEditText, String str, int i) {
        this.kind = i;
        this.field = textInputEditText;
        this.fieldKey = str;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int i = this.kind;
        String str = this.fieldKey;
        TextInputEditText textInputEditText = this.field;
        switch (i) {
            case 0:
                Set set = AddressValidator.nameFields;
                // String.valueOf turns a null Editable into the text "null", so validateField
                // always receives a non-null string.
                String message = AddressValidator.validateField(str, String.valueOf(s));
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textInputEditText, "field");
                // show the error on the enclosing TextInputLayout when there is one
                ViewParent parent = textInputEditText.getParent();
                // The loop stops at the first TextInputLayout ancestor, or when the parent is no
                // longer a View, as at the top of the hierarchy.
                while (parent instanceof View && !(parent instanceof TextInputLayout)) {
                    parent = ((View) parent).getParent();
                }
                if (parent instanceof TextInputLayout) {
                    ((TextInputLayout) parent).setError(message);
                    break;
                } else {
                    textInputEditText.setError(message);
                    break;
                }
            // Any kind other than 0 lands here and behaves exactly like kind 0.
            default:
                Set set2 = AddressValidator.nameFields;
                String message2 = AddressValidator.validateField(str, String.valueOf(s));
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textInputEditText, "field");
                ViewParent parent2 = textInputEditText.getParent();
                while (parent2 instanceof View && !(parent2 instanceof TextInputLayout)) {
                    parent2 = ((View) parent2).getParent();
                }
                if (parent2 instanceof TextInputLayout) {
                    ((TextInputLayout) parent2).setError(message2);
                } else {
                    textInputEditText.setError(message2);
                }
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
        // With no cases, this switch only reads kind; nothing happens before a change.
        switch (this.kind) {
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int i, int i2, int i3) {
        switch (this.kind) {
        }
    }

    private final void onEditPhaseA(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onEditPhaseB(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onEditPhaseC(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void onEditPhaseD(int i, int i2, int i3, CharSequence charSequence) {
    }
}

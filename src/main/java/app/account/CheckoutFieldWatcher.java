/*
 * Validates one checkout address field as it is typed and reports user edits to
 * NativeCheckoutActivity. On every text change it asks AddressValidator for a message for the
 * field's label. The message is shown on the nearest enclosing TextInputLayout, or on the EditText
 * itself if there is none. Unless the form is auto-filling, the watcher then tells the activity
 * about the edit. afterTextChanged and beforeTextChanged do nothing.
 */
package app.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import com.symetor.client.ui.NativeCheckoutActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Set;

import app.store.AddressValidator;

public final class CheckoutFieldWatcher implements TextWatcher {
    public final EditText field;
    public final String label;
    public final AddressFormBuilder form;
    public final NativeCheckoutActivity activity;

    public CheckoutFieldWatcher(TextInputEditText textInputEditText, String str, AddressFormBuilder addressForm, NativeCheckoutActivity nativeCheckoutActivity) {
        this.field = textInputEditText;
        this.label = str;
        this.form = addressForm;
        this.activity = nativeCheckoutActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Set set = AddressValidator.nameFields;
        // String.valueOf turns a null CharSequence into the text "null" instead of throwing, so
        // the validator always receives a string.
        String message = AddressValidator.validateField(this.label, String.valueOf(s));
        EditText field = this.field;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(field, "field");
        ViewParent parent = field.getParent();
        // Walks up the ancestors until it finds a TextInputLayout or reaches a parent that is not
        // a View, such as the view root.
        while (parent instanceof View && !(parent instanceof TextInputLayout)) {
            parent = ((View) parent).getParent();
        }
        if (parent instanceof TextInputLayout) {
            ((TextInputLayout) parent).setError(message);
        } else {
            field.setError(message);
        }
        // Validation above runs even for programmatic fills, so errors stay current while the form
        // is auto-filled.
        AddressFormBuilder addressForm = this.form;
        // edits made while the form is being filled in programmatically are not user edits
        if (addressForm.autoFilling) {
            return;
        }
        // Only typed edits reach this point. Each one sets userEdited, clears the activity's
        // initialLoad and recomputes the quote.
        addressForm.userEdited = true;
        NativeCheckoutActivity nativeCheckoutActivity = this.activity;
        nativeCheckoutActivity.initialLoad = false;
        nativeCheckoutActivity.onAddressChanged();
    }
}

package app.account;

import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.symetor.client.ui.NativeCheckoutActivity;

/**
 * The checkout screen's address form: root is the form's container, and collect returns what
 * collectAddress collects.
 */
public final class AddressForm extends AddressFormBuilder {
    public final LinearLayout root;

    public AddressForm(NativeCheckoutActivity activity, String title, boolean isBilling) {
        super(activity, title, isBilling);
        this.root = container;
    }

    public final JsonObject collect(boolean validate) {
        return collectAddress(validate);
    }
}

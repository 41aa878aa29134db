package app.account;

import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.symetor.client.ui.NativeCheckoutActivity;

import kotlin.Pair;

/**
 * The order confirmation's positive button, as CheckoutActions names it: the click goes to a
 * CheckoutConfirmDialogListener for the same activity, request and cart.
 */
public final class CartConfirmDialogListener implements DialogInterface.OnClickListener {
    public final CheckoutConfirmDialogListener target;

    public CartConfirmDialogListener(NativeCheckoutActivity activity, Pair cartPair, JsonObject cart) {
        this.target = new CheckoutConfirmDialogListener(activity, cartPair, cart);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        target.onClick(dialogInterface, i);
    }
}

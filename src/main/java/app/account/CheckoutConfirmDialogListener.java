/*
 * Runs when the checkout confirmation dialog's button is pressed. It deep-copies the cart JSON,
 * then returns early if the activity is busy, is placing an order, or its cart repository is busy.
 * Otherwise it marks the activity busy, writes a fixed progress message to the status view, and
 * starts order submission with the pair and the copied cart.
 */
package app.account;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.gson.JsonObject;
import com.symetor.client.ui.NativeCheckoutActivity;

public final class CheckoutConfirmDialogListener implements DialogInterface.OnClickListener {
    public final NativeCheckoutActivity activity;
    public final kotlin.Pair pair;
    public final JsonObject cart;

    public CheckoutConfirmDialogListener(NativeCheckoutActivity nativeCheckoutActivity, kotlin.Pair cartPair, JsonObject cart) {
        this.activity = nativeCheckoutActivity;
        this.pair = cartPair;
        this.cart = cart;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NativeCheckoutActivity nativeCheckoutActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(nativeCheckoutActivity, "this$0");
        kotlin.Pair cartPair = this.pair;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cartPair, "$pair");
        JsonObject cart = this.cart;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cart, "$cart");
        // Gson's deepCopy gives the submission its own JSON tree, so later changes to the cart
        // object held here do not reach the order being sent.
        JsonObject cart2 = cart.deepCopy();
        // A confirmation that arrives during a load or reload, or while getCartRepository().isBusy() is true,
        // does nothing.
        if (nativeCheckoutActivity.busy || nativeCheckoutActivity.placingOrder || nativeCheckoutActivity.getCartRepository().isBusy()) {
            return;
        }
        nativeCheckoutActivity.setBusy(true);
        TextView textView = nativeCheckoutActivity.status;
        if (textView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("status");
            throw null;
        }
        textView.setText("正在核对购物车…");
        // Submission starts last, after the busy flag and the status text are set, and it receives
        // the copy rather than the original cart.
        SubmitOrderCoroutineKt.launchSubmitOrder(nativeCheckoutActivity, cartPair, cart2);
    }
}

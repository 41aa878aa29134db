package app.account;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.cart.Cart;
import com.symetor.client.ui.NativeCheckoutActivity;

/**
 * Dialog click handler that starts order submission for the confirmed cart pair.
 */
public final class CheckoutConfirmDialogListener implements DialogInterface.OnClickListener {
    public final NativeCheckoutActivity activity;
    public final C1.f_2 pair;
    public final Cart cart;

    public CheckoutConfirmDialogListener(NativeCheckoutActivity nativeCheckoutActivity, C1.f_2 cartPair, Cart cart) {
        this.activity = nativeCheckoutActivity;
        this.pair = cartPair;
        this.cart = cart;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = NativeCheckoutActivity.DEFAULT_INDEX;
        NativeCheckoutActivity nativeCheckoutActivity = this.activity;
        O1.h_2.e(nativeCheckoutActivity, "this$0");
        C1.f_2 cartPair = this.pair;
        O1.h_2.e(cartPair, "$pair");
        Cart cart = this.cart;
        O1.h_2.e(cart, "$cart");
        // The submit task receives cart.copy(), not the cart held by this listener.
        Cart cart2 = cart.copy();
        // A confirmation that arrives during a load or reload, or while getClient().c() is true,
        // does nothing.
        if (nativeCheckoutActivity.loading || nativeCheckoutActivity.reloading || nativeCheckoutActivity.getClient().c()) {
            return;
        }
        nativeCheckoutActivity.setLoading(true);
        TextView textView = nativeCheckoutActivity.status;
        if (textView == null) {
            O1.h_2.h("status");
            throw null;
        }
        // Status text shown while the order is being submitted.
        textView.setText("正在核对购物车…");
        X1.x_2.j(LifecycleOwnerKt.getLifecycleScope(nativeCheckoutActivity), null, new SubmitOrderCoroutine(nativeCheckoutActivity, cartPair, cart2, null), 3);
    }
}

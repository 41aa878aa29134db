package app.account;

import com.symetor.client.ui.NativeCheckoutActivity;
import com.google.android.material.button.MaterialButton;

import java.io.Serializable;

/**
 * Kind 0 calls a stored button handler, and any other kind applies a coupon. receiver and value
 * are cast according to kind.
 */
public final class CheckoutAction extends O1.i implements N1.a_2 {
    public final int kind;
    public final Object receiver;
    public final Serializable value;

    public CheckoutAction(Object obj, Serializable serializable, int i) {
        super(0);
        this.kind = i;
        this.receiver = obj;
        this.value = serializable;
    }

    @Override
    public final Object a() {
        int i = this.kind;
        Serializable serializable = this.value;
        Object obj = this.receiver;
        switch (i) {
            case 0:
                // For kind 0, value is a holder whose field a must already hold the button. If it
                // is still null, the code throws instead of calling the handler.
                MaterialButton materialButton = (MaterialButton) ((O1.m_2) serializable).a;
                if (materialButton != null) {
                    ((N1.l_2) obj).g(materialButton);
                    return C1.j_2.c;
                }
                O1.h_2.h("button");
                throw null;
            default:
                // For any other kind, value is the coupon code string.
                NativeCheckoutActivity.applyCoupon((NativeCheckoutActivity) obj, (String) serializable, true);
                return C1.j_2.c;
        }
    }
}

/*
 * Puts two unrelated no-argument actions behind one Kotlin function, chosen by kind. Kind 0 reads
 * a MaterialButton out of a Ref.ObjectRef and passes it to the one-argument function held in
 * receiver. Any other kind resubmits a coupon code string through
 * NativeCheckoutActivity.submitCoupon, with the flag set to true.
 */
package app.account;

import com.symetor.client.ui.NativeCheckoutActivity;
import com.google.android.material.button.MaterialButton;

import java.io.Serializable;

public final class CheckoutAction extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function0<Object> {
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
    public final Object invoke() {
        int i = this.kind;
        Serializable serializable = this.value;
        Object obj = this.receiver;
        switch (i) {
            case 0:
                MaterialButton materialButton = (MaterialButton) ((kotlin.jvm.internal.Ref.ObjectRef) serializable).element;
                if (materialButton != null) {
                    ((kotlin.jvm.functions.Function1) obj).invoke(materialButton);
                    return kotlin.Unit.INSTANCE;
                }
                // An unset ref means the button was never assigned, so the call throws instead of
                // invoking the function with null.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("button");
                throw null;
            default:
                NativeCheckoutActivity.submitCoupon((NativeCheckoutActivity) obj, (String) serializable, true);
                return kotlin.Unit.INSTANCE;
        }
    }
}

/*
 * Reacts to checked-state changes of checkout controls, chosen by kind. Kind 0 shows or hides the
 * billing address form container and recalculates through onAddressChanged. Kind 1 calls
 * updateState, and any other kind does nothing. The target is cast to NativeCheckoutActivity only
 * inside those two cases, so other kinds accept any KeyEvent.Callback.
 */
package app.account;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.symetor.client.ui.NativeCheckoutActivity;
import com.google.android.material.chip.Chip;

/**
 * For kinds 0 and 1 the target is a NativeCheckoutActivity.
 */
public final class CheckoutOptionListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public CheckoutOptionListener(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean z) {
        int i = this.kind;
        KeyEvent.Callback callback = this.target;
        // 0: toggle the billing form, 1: checkout option changed
        switch (i) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((NativeCheckoutActivity) callback, "this$0");
                AddressFormBuilder addressForm = ((NativeCheckoutActivity) callback).billing;
                // billing is lateinit on the activity; toggling before it is set throws
                // UninitializedPropertyAccessException.
                if (addressForm == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("billing");
                    throw null;
                }
                View view = addressForm.container;
                // Example: checked true gives 0 (VISIBLE) and false gives 8 (GONE), so an
                // unchecked control removes the billing form from the layout entirely.
                view.setVisibility(z ? 0 : 8);
                ((NativeCheckoutActivity) callback).onAddressChanged();
                break;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((NativeCheckoutActivity) callback, "this$0");
                ((NativeCheckoutActivity) callback).updateState();
                break;
            default:
                break;
        }
    }
}

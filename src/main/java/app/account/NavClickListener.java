/*
 * Handles the cart screen's two navigation buttons, picking the action from kind. Kind 0 opens
 * native checkout, and any other kind switches the host to the categories tab. Both need the
 * fragment to be hosted by MainActivity; with any other host, or none, the click does nothing.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui.TabDestination;

import com.symetor.client.MainActivity;
import com.symetor.client.ui.NativeCheckoutActivity;

public final class NavClickListener implements View.OnClickListener {
    public final int kind;
    public final CartFragment owner;

    public NavClickListener(CartFragment cartFragment, int kind) {
        this.kind = kind;
        this.owner = cartFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default: {
                // Reached by kind 1, the browse button.
                Fragment baseFragment = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                FragmentActivity hostActivity = baseFragment.getActivity();
                MainActivity mainActivity = null;
                if (hostActivity instanceof MainActivity) {
                    mainActivity = (MainActivity) hostActivity;
                }
                if (mainActivity != null) {
                    TabDestination tabDestination = TabDestination.CATEGORIES;
                    mainActivity.showTab(tabDestination);
                }
                return;
            }
            case 0: {
                CartFragment cartFragment = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cartFragment, "this$0");
                // Checkout opens only when the request state is idle and no checkout is marked in
                // progress, the same condition updateControls uses to enable the button.
                if (cartFragment.loadState.isIdle() && !cartFragment.checkoutInProgress) {
                    FragmentActivity hostActivity = cartFragment.getActivity();
                    Context context = null;
                    if (hostActivity instanceof MainActivity) {
                        context = (MainActivity) hostActivity;
                    }
                    if (context != null) {
                        // The host activity serves as the Context that starts
                        // NativeCheckoutActivity.
                        Intent intent = new Intent(context, NativeCheckoutActivity.class);
                        context.startActivity(intent);
                    }
                }
                return;
            }
        }
    }
}

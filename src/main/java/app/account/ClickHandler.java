/*
 * A single click listener shared by two screens, with kind choosing the behaviour. Kind 0 starts
 * one coroutine that opens a category, inside the browser activity's lifecycle scope. Any other
 * kind asks the checkout activity to reprice shipping and the total for one package and rate. Each
 * branch checks the owning activity's flags before acting, so taps while that work is still
 * running do nothing.
 */
package app.account;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.JsonObject;

import com.symetor.client.data.StoreCategory;
import com.symetor.client.ui.CategoryBrowserActivity;
import com.symetor.client.ui.NativeCheckoutActivity;

/**
 * Kind 0 expects a CategoryBrowserActivity owner, a StoreCategory and a View. Any other kind
 * expects a NativeCheckoutActivity and two JsonObject values, matching the casts below.
 */
public final class ClickHandler implements android.view.View.OnClickListener {
    public final AppCompatActivity owner;
    public final Object first;
    public final Object second;
    public final int kind;

    @Override
    public void onClick(android.view.View view) {
        Object second = this.second;
        Object first = this.first;
        AppCompatActivity owner = this.owner;
        switch (this.kind) {
            case 0: {
                // Opens a category once; the clicked view stays disabled meanwhile.
                CategoryBrowserActivity activity = (CategoryBrowserActivity) owner;
                StoreCategory category = (StoreCategory) first;
                View target = (View) second;
                // loading is set to true before the launch, so a second tap in the meantime skips
                // this block and starts no second coroutine.
                if (!activity.loading) {
                    activity.loading = true;
                    target.setEnabled(false);
                    // The coroutine runs in the activity's lifecycleScope, so it is cancelled when
                    // the activity is destroyed.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> CategoryClickHandlerKt.handleCategoryClick(activity, target, category, c));
                }
                break;
            }
            default: {
                // Recalculates shipping and total for the chosen package and rate.
                NativeCheckoutActivity activity = (NativeCheckoutActivity) owner;
                JsonObject pack = (JsonObject) first;
                JsonObject rate = (JsonObject) second;
                // Nothing happens while busy, while an order is being placed, or when no cart is
                // loaded yet. setBusy(true) runs first so the guard already holds for the next
                // tap.
                if (!activity.busy && activity.cart != null && !activity.placingOrder) {
                    activity.setBusy(true);
                    TextView status = activity.status;
                    // The status text is replaced before the launch, so feedback appears at once.
                    status.setText("\u6b63\u5728\u66f4\u65b0\u7269\u6d41\u53ca\u603b\u989d\u2026");
                    SelectShippingRateCoroutineKt.launchSelectShippingRate(activity, pack, rate);
                }
                break;
            }
        }
    }

    public ClickHandler(AppCompatActivity owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }
}

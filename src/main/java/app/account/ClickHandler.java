package app.account;

import android.view.View;
import android.widget.TextView;

import com.symetor.client.data.StoreCategory;
import com.symetor.client.ui.CategoryBrowserActivity;
import com.symetor.client.ui.NativeCheckoutActivity;

/**
 * Kind 0 expects a CategoryBrowserActivity owner, a StoreCategory and a View. Any other kind
 * expects a NativeCheckoutActivity and two t1.r_2 values, matching the casts below.
 */
public final class ClickHandler implements android.view.View.OnClickListener {
    public final g.i owner;
    public final Object first;
    public final Object second;
    public final int kind;

    @Override
    public void onClick(android.view.View view) {
        Object second = this.second;
        Object first = this.first;
        g.i owner = this.owner;
        switch (this.kind) {
            case 0: {
                // Opens a category once; the clicked view stays disabled meanwhile.
                CategoryBrowserActivity activity = (CategoryBrowserActivity) owner;
                StoreCategory category = (StoreCategory) first;
                View target = (View) second;
                // Checking and setting the flag before launching means repeated taps start at most
                // one job while it stays set.
                if (!activity.opening) {
                    activity.opening = true;
                    target.setEnabled(false);
                    X1.x_2.j(androidx.lifecycle.M_2.g(activity), null, new OpenCategoryJob(activity, target, category, null), 3);
                }
                break;
            }
            default: {
                // Recalculates shipping and total for the chosen package and rate.
                NativeCheckoutActivity activity = (NativeCheckoutActivity) owner;
                t1.r_2 pack = (t1.r_2) first;
                t1.r_2 rate = (t1.r_2) second;
                // Ignores clicks while processing, before a checkout is loaded, or once the
                // checkout is completed.
                if (!activity.processing && activity.checkout != null && !activity.completed) {
                    activity.setBusy(true);
                    TextView status = activity.status;
                    status.setText("\u6b63\u5728\u66f4\u65b0\u7269\u6d41\u53ca\u603b\u989d\u2026");
                    X1.x_2.j(androidx.lifecycle.M_2.g(activity), null, new ShippingUpdateJob(activity, pack, rate, null), 3);
                }
                break;
            }
        }
    }

    public ClickHandler(g.i owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }
}

/*
 * Opens a product's detail screen from HomeFragment. On click it asks the fragment for its
 * MainActivity host and calls openProductDetail with the stored product. Both kind branches behave
 * the same, and nothing happens when the host is not a MainActivity. The clicked View is never
 * read, which lets HomeFragment.openProduct call onClick with null.
 */
package app.account;

import android.view.View;

import com.symetor.client.MainActivity;
import com.symetor.client.data.StoreProduct;

public final class ProductClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeFragment fragment;
    public final StoreProduct product;

    public ProductClickListener(HomeFragment homeFragment, StoreProduct storeProduct, int i) {
        this.kind = i;
        this.fragment = homeFragment;
        this.product = storeProduct;
    }

    @Override
    public final void onClick(View v) {
        int i = kind;
        HomeFragment homeFragment = fragment;
        StoreProduct storeProduct = product;
        switch (i) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                // The product is checked before the host lookup, so a null product throws even
                // when there is no MainActivity.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storeProduct, "$product");
                MainActivity activity = homeFragment.getMainActivity();
                if (activity != null) {
                    activity.openProductDetail(storeProduct);
                    break;
                }
                break;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(storeProduct, "$product");
                MainActivity activity2 = homeFragment.getMainActivity();
                if (activity2 != null) {
                    activity2.openProductDetail(storeProduct);
                    break;
                }
                break;
        }
    }
}

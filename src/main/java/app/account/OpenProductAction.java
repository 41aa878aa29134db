/*
 * Opens the detail screen for a product tapped in the product list.
 */
package app.account;

import android.content.Intent;

import com.symetor.client.data.StoreProduct;
import com.symetor.client.ui.ProductDetailActivity;
import com.symetor.client.ui.ProductListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Row click of the product list (kind 4, owner ProductListActivity): opens the product's detail screen. */
public final class OpenProductAction implements Function1<StoreProduct, Unit> {
    public final int kind;
    /**
     * Must be a ProductListActivity. It is cast on every call and serves both as the Intent's
     * context and as the activity that starts it.
     */
    public final Object owner;

    public OpenProductAction(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Unit invoke(StoreProduct product) {
        ProductListActivity activity = (ProductListActivity) owner;
        // The detail screen receives the product's id, plus its name under the fallback title key.
        activity.startActivity(new Intent(activity, ProductDetailActivity.class)
                .putExtra("extra_product_id", product.getId())
                .putExtra("extra_fallback_title", product.getName()));
        return Unit.INSTANCE;
    }
}

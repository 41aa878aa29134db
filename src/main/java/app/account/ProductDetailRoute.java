/*
 * Navigation route that opens the detail screen for one StoreProduct. Equality, hashing and the
 * printed form come only from that product, so routes for equal products are equal.
 */
package app.account;

import com.symetor.client.data.StoreProduct;

public final class ProductDetailRoute implements Route {
    public final StoreProduct product;

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ProductDetailRoute)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.product, ((ProductDetailRoute) object).product)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Needs a non-null product, while equals accepts null products through areEqual.
        return this.product.hashCode();
    }

    public String toString() {
        return "ProductDetail(product=" + this.product + ")";
    }

    public ProductDetailRoute(StoreProduct product) {
        this.product = product;
    }
}

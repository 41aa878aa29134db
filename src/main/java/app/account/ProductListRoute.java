/*
 * Navigation route that opens the product list for one StoreCategory. Equality, hashing and the
 * printed form come only from that category, so routes for equal categories are equal.
 */
package app.account;

import com.symetor.client.data.StoreCategory;

public final class ProductListRoute implements Route {
    public final StoreCategory category;

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ProductListRoute)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.category, ((ProductListRoute) object).category)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Needs a non-null category, while equals accepts null categories through areEqual.
        return this.category.hashCode();
    }

    public String toString() {
        return "ProductList(category=" + this.category + ")";
    }

    public ProductListRoute(StoreCategory category) {
        this.category = category;
    }
}

/*
 * Navigation route that opens a browser screen for one StoreCategory. Equality, hashing and the
 * printed form all come from that category alone, so two routes for equal categories are equal.
 */
package app.account;

import com.symetor.client.data.StoreCategory;

public final class BrowserRoute implements Route {
    public final StoreCategory category;

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BrowserRoute)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.category, ((BrowserRoute) object).category)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Needs a non-null category, while equals accepts null categories through areEqual.
        return this.category.hashCode();
    }

    public String toString() {
        return "Browser(category=" + this.category + ")";
    }

    public BrowserRoute(StoreCategory category) {
        this.category = category;
    }
}

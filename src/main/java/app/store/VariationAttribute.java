/*
 * Value class for one variation attribute: its display name, the name used in requests, and its
 * list of terms. equals compares all three, the list through its own equals, so both the order and
 * the content of terms matter. hashCode combines the same three fields with the usual multiplier
 * of 31, and toString prints them under the name StoreVariationAttribute.
 */
package app.store;

import java.util.ArrayList;
import java.util.List;

public final class VariationAttribute {

    public final String displayName;
    public final String requestAttribute;
    public final List<VariationTerm> terms;
    
    /**
     * Only the two names are null-checked; the caller's list is stored as given, so later changes
     * to it show through equals and hashCode.
     */
    public VariationAttribute(final String displayName, final String requestAttribute, final ArrayList terms) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(displayName, "displayName");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestAttribute, "requestAttribute");
        this.displayName = displayName;
        this.requestAttribute = requestAttribute;
        this.terms = terms;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof VariationAttribute) {
            VariationAttribute that = (VariationAttribute) other;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.displayName, that.displayName)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.requestAttribute, that.requestAttribute)) {
                return false;
            } else {
                return kotlin.jvm.internal.Intrinsics.areEqual(this.terms, that.terms);
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The full result is (displayName.hashCode() * 31 + requestAttribute.hashCode()) * 31 +
        // terms.hashCode(), so terms must be non-null for this call.
        int hash = (this.displayName.hashCode() * 31 + this.requestAttribute.hashCode()) * 31;
        return this.terms.hashCode() + hash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("StoreVariationAttribute(displayName=");
        builder.append(this.displayName);
        builder.append(", requestAttribute=");
        builder.append(this.requestAttribute);
        builder.append(", terms=");
        builder.append(this.terms);
        builder.append(')');
        return builder.toString();
    }
}

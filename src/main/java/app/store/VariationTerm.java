/*
 * Value class for one term of a variation attribute: the text shown and the value sent in
 * requests. equals compares both with null-aware checks, hashCode combines them as displayName *
 * 31 + requestValue, and toString labels them as StoreVariationTerm.
 */
package app.store;

public final class VariationTerm {

    public final String displayName;
    public final String requestValue;
    
    /**
     * Neither argument passes through Intrinsics.checkNotNullParameter here, unlike in VariationAttribute.
     */
    public VariationTerm(final String displayName, final String requestValue) {
        this.displayName = displayName;
        this.requestValue = requestValue;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof VariationTerm)) {
                return false;
            }
            final VariationTerm variationTerm = (VariationTerm) o;
            // Two terms with the same request value but different display names are not equal.
            if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) this.displayName, (Object) variationTerm.displayName)) {
                return false;
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) this.requestValue, (Object) variationTerm.requestValue)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Both fields must be non-null for this call to return.
        return this.displayName.hashCode() * 31 + this.requestValue.hashCode();
    }
    
    @Override
    public final String toString() {
        return "StoreVariationTerm(displayName=" + this.displayName + ", requestValue=" + this.requestValue + ")";
    }
}

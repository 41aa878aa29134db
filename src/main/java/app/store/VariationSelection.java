/*
 * Value class pairing a variation attribute with a chosen value. equals compares both fields with
 * null-aware checks, hashCode follows the same two fields, and toString labels them as
 * StoreVariationSelection.
 */
package app.store;

public final class VariationSelection {

    public final String attribute;
    public final String value;
    
    public VariationSelection(final String attribute, final String value) {
        // Only attribute is passed to Intrinsics.checkNotNullParameter; value is stored as given.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(attribute, "attribute");
        this.attribute = attribute;
        this.value = value;
    }
    
    @Override
    public final boolean equals(final Object o) {
        // The same instance returns true at once; otherwise the type, attribute and value must all
        // match.
        if (this != o) {
            if (!(o instanceof VariationSelection)) {
                return false;
            }
            final VariationSelection variationSelection = (VariationSelection) o;
            if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) this.attribute, (Object) variationSelection.attribute)) {
                return false;
            }
            if (!kotlin.jvm.internal.Intrinsics.areEqual((Object) this.value, (Object) variationSelection.value)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // The constructor and equals accept a null value; it counts as 0 here.
        if (this.value == null) return this.attribute.hashCode() * 31;
        // For attribute "size" and value "L" the result is "size".hashCode() * 31 +
        // "L".hashCode().
        return this.attribute.hashCode() * 31 + this.value.hashCode();
    }
    
    @Override
    public final String toString() {
        return "StoreVariationSelection(attribute=" + this.attribute + ", value=" + this.value + ")";
    }
}

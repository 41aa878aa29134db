package app.store;

import com.symetor.client.data.StoreAttribute;
import com.symetor.client.data.StoreAttributeTerm;
import com.symetor.client.data.StoreBrand;
import com.symetor.client.data.StoreCartItemData;
import com.symetor.client.data.StoreCartVariation;
import com.symetor.client.data.StoreCategoryRef;

/**
 * One mapper class covers seven extractions. kind selects the case, and each shared instance below
 * fixes one kind.
 */
public final class StoreFieldMapper extends O1.i implements N1.l_2 {
    public static final StoreFieldMapper IMAGE_SOURCES = new StoreFieldMapper(1, 0);
    public static final StoreFieldMapper BRAND_NAME = new StoreFieldMapper(1, 1);
    public static final StoreFieldMapper CATEGORY_NAME = new StoreFieldMapper(1, 2);
    public static final StoreFieldMapper CART_ITEM_DATA = new StoreFieldMapper(1, 3);
    public static final StoreFieldMapper CART_VARIATION = new StoreFieldMapper(1, 4);
    public static final StoreFieldMapper TERM_NAME = new StoreFieldMapper(1, 5);
    public static final StoreFieldMapper ATTRIBUTE_SUMMARY = new StoreFieldMapper(1, 6);
    public final int kind;

    public StoreFieldMapper(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object g(Object value) {
        // Each kind expects its own input type; a value of any other type throws
        // ClassCastException.
        switch(this.kind) {
            case 0:
                t1.r_2 json = (t1.r_2) value;
                O1.h_2.e(json, "it");
                // A two-element array with thumbnail first and full source second.
                String[] sources = new String[2];
                sources[0] = n2.d_2.i0("thumbnail", json);
                sources[1] = n2.d_2.i0("src", json);
                return new D1.i(0, sources);
            case 1:
                StoreBrand brand = (StoreBrand) value;
                O1.h_2.e(brand, "it");
                return brand.getName();
            case 2:
                StoreCategoryRef categoryRef = (StoreCategoryRef) value;
                O1.h_2.e(categoryRef, "it");
                return categoryRef.getName();
            case 3:
                StoreCartItemData itemData = (StoreCartItemData) value;
                O1.h_2.e(itemData, "it");
                // Formatted as "name: value", e.g. "Size: L".
                return itemData.getName() + ": " + itemData.getValue();
            case 4:
                StoreCartVariation variation = (StoreCartVariation) value;
                O1.h_2.e(variation, "it");
                // Formatted as "attribute: value", e.g. "Color: Red".
                return variation.getAttribute() + ": " + variation.getValue();
            case 5:
                StoreAttributeTerm term = (StoreAttributeTerm) value;
                O1.h_2.e(term, "it");
                return term.getName();
            // Any kind other than 0 to 5 reaches here and treats the value as a StoreAttribute.
            default:
                StoreAttribute attribute = (StoreAttribute) value;
                O1.h_2.e(attribute, "attribute");
                // Starts with the attribute name and ": ". The rest comes from its terms, using "
                // / " as separator and TERM_NAME for each term.
                String summary = attribute.getName() + ": " + D1.j_2.C0(attribute.getTerms(), " / ", null, null, TERM_NAME, 30);
                O1.h_2.d(summary, "toString(...)");
                return summary;
        }
    }
}

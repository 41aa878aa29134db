/*
 * One Function1 class that stands for seven small mappers, chosen by kind, turning store data
 * objects into display strings or a list of strings. Each public constant fixes one kind; invoke
 * switches on it, casts the argument to the matching type and checks it is non-null.
 * ATTRIBUTE_SUMMARY reuses TERM_NAME to join an attribute's term names.
 */
package app.store;

import com.symetor.client.data.StoreAttribute;
import com.symetor.client.data.StoreAttributeTerm;
import com.symetor.client.data.StoreBrand;
import com.symetor.client.data.StoreCartItemData;
import com.symetor.client.data.StoreCartVariation;
import com.symetor.client.data.StoreCategoryRef;
import com.google.gson.JsonObject;

import com.symetor.client.net.StoreJson;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class StoreFieldMapper extends Lambda implements Function1 {
    /**
     * All constants are built with arity 1 to match Function1; kind alone selects the case in
     * invoke.
     */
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
    public final Object invoke(Object value) {
        switch(this.kind) {
            case 0:
                JsonObject json = (JsonObject) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(json, "it");
                // The list always has two slots, thumbnail first and src second.
                String[] sources = new String[2];
                sources[0] = StoreJson.getString("thumbnail", json);
                sources[1] = StoreJson.getString("src", json);
                return java.util.Arrays.asList(sources);
            case 1:
                StoreBrand brand = (StoreBrand) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(brand, "it");
                return brand.getName();
            case 2:
                StoreCategoryRef categoryRef = (StoreCategoryRef) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categoryRef, "it");
                return categoryRef.getName();
            case 3:
                StoreCartItemData itemData = (StoreCartItemData) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemData, "it");
                // For name "Size" and value "M" this gives "Size: M".
                return itemData.getName() + ": " + itemData.getValue();
            case 4:
                StoreCartVariation variation = (StoreCartVariation) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(variation, "it");
                return variation.getAttribute() + ": " + variation.getValue();
            case 5:
                StoreAttributeTerm term = (StoreAttributeTerm) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(term, "it");
                return term.getName();
            // Covers kind 6 and any other kind value, treating the argument as a StoreAttribute.
            default:
                StoreAttribute attribute = (StoreAttribute) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(attribute, "attribute");
                // Limit -1 means no truncation, so the "..." marker is never added; an attribute
                // "Color" with terms Red and Blue gives "Color: Red / Blue".
                String summary = attribute.getName() + ": " + CollectionsKt.joinToString(attribute.getTerms(), " / ", "", "", -1, "...", TERM_NAME);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(summary, "toString(...)");
                return summary;
        }
    }
}

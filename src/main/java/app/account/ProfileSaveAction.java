/*
 * Implements two one-argument Kotlin callbacks chosen by kind, with first and second holding
 * different types in each. Kind 0 saves the account profile: if the activity is neither loading
 * nor saving, it trims each field's text, validates the values and shows any errors. If nothing
 * fails, it marks the activity busy and launches AccountProfileSaver with the current
 * MobileProfile. Any other kind records or clears a variation term in
 * ProductDetailActivity.selections and refreshes that screen's button for the product. Each call
 * that does not throw returns kotlin.Unit.INSTANCE.
 */
package app.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.store.AddressValidator;
import app.store.VariationAttribute;
import app.store.VariationTerm;
import com.symetor.client.data.MobileProfile;
import com.symetor.client.data.StoreProduct;
import com.symetor.client.ui.NativeAccountActivity;
import com.symetor.client.ui.ProductDetailActivity;
import com.google.android.material.button.MaterialButton;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ProfileSaveAction extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;
    public final androidx.appcompat.app.AppCompatActivity host;
    /**
     * For kind 0, a LinkedHashMap from field keys to EditTexts; for other kinds, the
     * VariationAttribute whose term is being chosen.
     */
    public final Object first;
    /**
     * For kind 0, the MobileProfile being edited; for other kinds, the StoreProduct passed to
     * updateButtonState.
     */
    public final Object second;

    public ProfileSaveAction(androidx.appcompat.app.AppCompatActivity hostActivity, Object obj, Object obj2, int i) {
        super(1);
        this.kind = i;
        this.host = hostActivity;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Object obj2 = this.second;
        androidx.appcompat.app.AppCompatActivity hostActivity = this.host;
        Object obj3 = this.first;
        // 0: validate and save the profile fields, otherwise apply a variation selection
        switch (i) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((MaterialButton) obj, "button");
                NativeAccountActivity nativeAccountActivity = (NativeAccountActivity) hostActivity;
                if (!nativeAccountActivity.loading && !nativeAccountActivity.saving) {
                    Map map = (LinkedHashMap) obj3;
                    // Copies each field's text, passed through StringsKt.trim, under the same key and
                    // in the same order as the field map.
                    LinkedHashMap linkedHashMap = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(map.size()));
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        // Example: a field holding "  Ann " is stored as "Ann". The trimmed map,
                        // not the live EditTexts, is what gets validated and saved.
                        linkedHashMap.put(entry.getKey(), kotlin.text.StringsKt.trim((CharSequence) ((EditText) entry.getValue()).getText().toString()).toString());
                    }
                    // A non-empty result means at least one field failed, and its first value in
                    // iteration order becomes the status text.
                    LinkedHashMap linkedHashMapValidateAll = AddressValidator.validateAll(linkedHashMap, false);
                    // Errors are drawn on the fields before the outcome is decided, so a rejected
                    // save still marks every failing field.
                    ViewHelpers.showFieldErrors(map, linkedHashMapValidateAll);
                    if (!linkedHashMapValidateAll.isEmpty()) {
                        TextView textView = nativeAccountActivity.status;
                        if (textView != null) {
                            textView.setText((CharSequence) kotlin.collections.CollectionsKt.first(linkedHashMapValidateAll.values()));
                            View view = nativeAccountActivity.status;
                            if (view != null) {
                                view.setVisibility(0);
                                break;
                            } else {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("status");
                                throw null;
                            }
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("status");
                            throw null;
                        }
                    } else {
                        nativeAccountActivity.setBusy(true);
                        // The coroutine runs in the activity's lifecycleScope and is cancelled if
                        // the activity is destroyed. It receives the trimmed values captured
                        // above, not later field text.
                        kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(nativeAccountActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, c) -> new AccountProfileSaver(nativeAccountActivity, (MobileProfile) obj2, linkedHashMap).save(c));
                        break;
                    }
                }
                break;
            default:
                // The argument is a VariationTerm or null; null means the attribute's choice was
                // cleared.
                VariationTerm variationTerm = (VariationTerm) obj;
                VariationAttribute variationAttribute = (VariationAttribute) obj3;
                ProductDetailActivity productDetailActivity = (ProductDetailActivity) hostActivity;
                if (variationTerm != null) {
                    // Selections are keyed by requestAttribute, so choosing a new term for the
                    // same attribute replaces the earlier one.
                    productDetailActivity.selections.put(variationAttribute.requestAttribute, variationTerm.requestValue);
                } else {
                    productDetailActivity.selections.remove(variationAttribute.requestAttribute);
                }
                // The button state is recalculated after every change, including removals.
                productDetailActivity.updateButtonState((StoreProduct) obj2);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}

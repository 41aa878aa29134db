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

/**
 * Handler with two unrelated uses. Kind 0 saves the profile on a NativeAccountActivity. Any other
 * kind applies a variation choice on a ProductDetailActivity. host, first and second are cast
 * according to kind.
 */
public final class ProfileSaveAction extends O1.i implements N1.l_2 {
    public final int kind;
    public final g.i host;
    public final Object first;
    public final Object second;

    public ProfileSaveAction(g.i hostActivity, Object obj, Object obj2, int i) {
        super(1);
        this.kind = i;
        this.host = hostActivity;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object g(Object obj) {
        int i = this.kind;
        Object obj2 = this.second;
        g.i hostActivity = this.host;
        Object obj3 = this.first;
        // 0: validate and save the profile fields, otherwise apply a variation selection
        switch (i) {
            case 0:
                O1.h_2.e((MaterialButton) obj, "button");
                NativeAccountActivity nativeAccountActivity = (NativeAccountActivity) hostActivity;
                if (!nativeAccountActivity.loading && !nativeAccountActivity.saving) {
                    // For kind 0, first maps each field key to its EditText and second is the
                    // MobileProfile being edited.
                    Map map = (LinkedHashMap) obj3;
                    // Copies each field's text, passed through W1.k_2.H0, under the same key and
                    // in the same order as the field map.
                    LinkedHashMap linkedHashMap = new LinkedHashMap(D1.u_2.Y(map.size()));
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        linkedHashMap.put(entry.getKey(), W1.k_2.H0(((EditText) entry.getValue()).getText().toString()).toString());
                    }
                    // An empty result means every field passed. Only then does the save start.
                    LinkedHashMap linkedHashMapValidateAll = AddressValidator.validateAll(linkedHashMap, false);
                    // Field errors are shown on every attempt, including one with no errors at
                    // all.
                    ViewHelpers.showFieldErrors(map, linkedHashMapValidateAll);
                    if (!linkedHashMapValidateAll.isEmpty()) {
                        TextView textView = nativeAccountActivity.status;
                        if (textView != null) {
                            textView.setText((CharSequence) D1.j_2.w0(linkedHashMapValidateAll.values()));
                            View view = nativeAccountActivity.status;
                            if (view != null) {
                                view.setVisibility(0);
                                break;
                            } else {
                                O1.h_2.h("status");
                                throw null;
                            }
                        } else {
                            O1.h_2.h("status");
                            throw null;
                        }
                    } else {
                        // The saver receives the collected strings, not the EditTexts.
                        nativeAccountActivity.setBusy(true);
                        X1.x_2.j(LifecycleOwnerKt.getLifecycleScope(nativeAccountActivity), null, new AccountProfileSaver(nativeAccountActivity, (MobileProfile) obj2, linkedHashMap, null), 3);
                        break;
                    }
                }
                break;
            default:
                VariationTerm variationTerm = (VariationTerm) obj;
                VariationAttribute variationAttribute = (VariationAttribute) obj3;
                ProductDetailActivity productDetailActivity = (ProductDetailActivity) hostActivity;
                // A null term clears the attribute's selection. Otherwise the term's requestValue
                // replaces any earlier choice for that attribute.
                if (variationTerm != null) {
                    productDetailActivity.selections.put(variationAttribute.requestAttribute, variationTerm.requestValue);
                } else {
                    productDetailActivity.selections.remove(variationAttribute.requestAttribute);
                }
                int i2 = ProductDetailActivity.DEFAULT_INDEX;
                // The button state is recomputed after every change, including a removal.
                productDetailActivity.updateButtonState((StoreProduct) obj2);
                break;
        }
        return C1.j_2.c;
    }
}

/*
 * Reacts to selections in an address form's spinners. Mode 0 handles the country spinner and mode
 * 1 the state spinner, both updating the AddressFormBuilder given as target; any other mode does
 * nothing. A selection that changes the stored value outside an autofill marks the form as
 * user-edited, clears the activity's initialLoad flag and calls onAddressChanged.
 */
package app.account;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.symetor.client.ui.NativeCheckoutActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selection listener shared by the spinners of the address forms.
 * Mode 0: country spinner of {@link AddressFormBuilder}; mode 1: its state spinner.
 */
public final class AddressSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    /**
     * Cast to AddressFormBuilder in both modes, and context to NativeCheckoutActivity, so other
     * types throw ClassCastException.
     */
    public final Object target;
    public final Context context;

    public AddressSpinnerListener(Object target, Context context, int mode) {
        this.mode = mode;
        this.target = target;
        this.context = context;
    }

    private void nothingSelectedCountry(AdapterView<?> parent) {}

    private void nothingSelectedState(AdapterView<?> parent) {}

    private void nothingSelectedEditor(AdapterView<?> parent) {}

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                AddressFormBuilder form = (AddressFormBuilder) target;
                String iso = form.allowedCountries.get(position);
                // Reselecting the stored country, as happens after setCountry or fillFromAddress,
                // is ignored so the chosen state is not cleared.
                if (Intrinsics.areEqual(iso, form.countryCode)) return;
                // A real country change resets the state to the prompt.
                form.setCountry(iso, "");
                if (!form.autoFilling) {
                    form.userEdited = true;
                    NativeCheckoutActivity activity = (NativeCheckoutActivity) context;
                    activity.initialLoad = false;
                    activity.onAddressChanged();
                }
                return;
            }
            case 1: {
                AddressFormBuilder form = (AddressFormBuilder) target;
                List<String> options = form.stateOptions;
                // An out-of-range position counts as an empty state, and an unchanged state
                // returns early.
                String state = position >= 0 && position < options.size() ? options.get(position) : "";
                if (Intrinsics.areEqual(state, form.stateName)) return;
                form.stateName = state;
                if (!form.autoFilling) {
                    form.userEdited = true;
                    NativeCheckoutActivity activity = (NativeCheckoutActivity) context;
                    activity.initialLoad = false;
                    activity.onAddressChanged();
                }
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        int mode = this.mode;
    }
}

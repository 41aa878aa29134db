/*
 * Builds one checkout address form, billing or shipping depending on isBilling, as a card-styled
 * LinearLayout of labelled text inputs followed by country and state spinners. It then turns the
 * contents into a JsonObject for the order. Text inputs live in fieldInputs in insertion order,
 * which sets the order in which fields are filled, collected and checked. Country and state
 * choices are mirrored in countryCode, stateName and stateOptions, which AddressSpinnerListener
 * reads and updates. Programmatic fills raise autoFilling so the spinner listener does not count
 * them as user edits, and once userEdited is set, later autofills do nothing.
 */
package app.account;

import android.content.Context;
import android.text.Editable;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.symetor.client.data.MobileAddress;
import com.symetor.client.ui.NativeCheckoutActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.store.AddressValidator;
import app.store.RegionCatalog;
import app.store.InvalidAddressException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import com.symetor.client.net.StoreJson;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.symetor.client.R;

public class AddressFormBuilder {
    public final NativeCheckoutActivity activity;
    public final boolean isBilling;
    public final LinearLayout container;
    /**
     * Keys are field names such as first_name or postcode, and collectAddress uses them unchanged
     * as JSON property names.
     */
    public final LinkedHashMap<String, EditText> fieldInputs;
    public String countryCode = "CN";
    public String stateName = "";
    /**
     * Set by the spinner listener on a real user change; once true, fillEmail and fillFromAddress
     * return without touching the form.
     */
    public boolean userEdited;
    /**
     * Raised by fillEmail and fillFromAddress around their programmatic writes so the spinner
     * listener can tell those changes apart from user ones.
     */
    public boolean autoFilling;

    public final Spinner countrySpinner;
    public final Spinner stateSpinner;
    public final TextView stateLabel;
    /**
     * Runs parallel to the state spinner's entries: index 0 is the empty value behind the prompt,
     * and index i gives the state code shown at spinner position i.
     */
    public List<String> stateOptions = kotlin.collections.CollectionsKt.listOf("");
    /**
     * Spinner positions are mapped back through this list by index, so it must keep the same order
     * as the five labels given to the country adapter.
     */
    public final List<String> allowedCountries = RegionCatalog.countries;

    public AddressFormBuilder(NativeCheckoutActivity activity, String title, boolean isBilling) {
        this.activity = activity;
        this.isBilling = isBilling;
        Context ctx = activity;
        LinearLayout group = new LinearLayout(ctx);
        group.setOrientation(1);
        group.setBackgroundResource(R.drawable.card_bg);
        int pad = group.getResources().getDimensionPixelSize(R.dimen.space_md);
        group.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.bottomMargin = group.getResources().getDimensionPixelSize(R.dimen.section_gap);
        group.setLayoutParams(lp);
        this.container = group;
        this.fieldInputs = new LinkedHashMap<>();

        Spinner countrySpinner = new Spinner(ctx);
        countrySpinner.setMinimumHeight(activity.dp(48));
        this.countrySpinner = countrySpinner;

        Spinner stateSpinner = new Spinner(ctx);
        stateSpinner.setMinimumHeight(activity.dp(48));
        this.stateSpinner = stateSpinner;

        TextView stateLabel = activity.createLabel("省／州 *", 15.0f);
        this.stateLabel = stateLabel;

        container.addView(activity.createLabel(title, 20.0f));
        Pair<String, String>[] plainFields = new Pair[]{
                new Pair<>("first_name", "名字（英文） *"),
                new Pair<>("last_name", "姓氏（英文） *"),
                new Pair<>("company", "公司（英文，可选）"),
                new Pair<>("email", "邮箱 *"),
                new Pair<>("phone", "电话（可选）"),
                new Pair<>("address_1", "街道地址（英文） *"),
                new Pair<>("address_2", "补充地址（英文，可选）"),
                new Pair<>("city", "城市（英文） *"),
                new Pair<>("postcode", "邮编 *")
        };
        for (Pair<String, String> pf : CollectionsKt.listOf(plainFields)) {
            String key = pf.getFirst();
            String label = pf.getSecond();
            Map<String, EditText> destination = fieldInputs;
            Context fieldContext = activity;
            TextInputLayout til = new TextInputLayout(fieldContext, null);
            til.setHint(label);
            til.setBoxBackgroundMode(2);
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(-1, -2);
            ilp.topMargin = activity.dp(12);
            til.setLayoutParams(ilp);
            container.addView(til);
            TextInputEditText edit = new TextInputEditText(til.getContext(), null);
            edit.setSingleLine(true);
            // The field's text is not saved and restored with the view state, so its content comes
            // only from this code and from typing.
            edit.setSaveEnabled(false);
            edit.setTextSize(16.0f);
            edit.setImportantForAutofill(2);
            til.addView(edit, new LinearLayout.LayoutParams(-1, -2));
            int it = Intrinsics.areEqual(key, "email") ? 33 : (Intrinsics.areEqual(key, "phone") ? 3 : 1);
            edit.setInputType(it);
            // The two street lines may wrap over up to four visible lines, unlike the single-line
            // fields.
            if (SetsKt.setOf(new String[]{"address_1", "address_2"}).contains(key)) {
                edit.setSingleLine(false);
                edit.setHorizontallyScrolling(false);
                edit.setMaxLines(4);
                edit.setImeOptions(5);
            }
            edit.addTextChangedListener(new CheckoutFieldWatcher(edit, key, this, activity));
            destination.put(key, edit);
        }

        container.addView(activity.createLabel("国家 / 地区", 15.0f));
        container.addView(countrySpinner);
        ArrayAdapter countryAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                CollectionsKt.listOf(new String[]{"中国大陆", "马来西亚", "新加坡", "香港", "台湾"}));
        countrySpinner.setAdapter(countryAdapter);

        container.addView(stateLabel);
        container.addView(stateSpinner);

        // Sets up countryCode, stateOptions and the state spinner for CN before either spinner
        // listener is attached.
        setCountry("CN", "");
        countrySpinner.setOnItemSelectedListener(new AddressSpinnerListener(this, activity, 0));
        stateSpinner.setOnItemSelectedListener(new AddressSpinnerListener(this, activity, 1));
    }

    public final void fillEmail(String email) {
        if (userEdited) return;
        LinkedHashMap<String, EditText> fieldInputs = this.fieldInputs;
        Editable source = MapsKt.getValue(fieldInputs, "email").getText();
        if (!StringsKt.isBlank(source)) return;
        // autoFilling is lowered in finally, so an exception from setText cannot leave it raised.
        autoFilling = true;
        try { MapsKt.getValue(fieldInputs, "email").setText(email); } finally { autoFilling = false; }
    }

    /**
     * Returns false and leaves the form untouched when the user has edited it, the saved country
     * is not in allowedCountries, or the saved first street line is blank. Otherwise it overwrites
     * every text field and returns true.
     */
    public final boolean fillFromAddress(MobileAddress saved, String email) {
        Map<String, String> fields = null;
        if (userEdited) {
            fields = null;
        } else {
            List<String> countries = allowedCountries;
            if (countries.contains(saved.getCountry()) && !StringsKt.isBlank(saved.getAddress1())) {
                fields = AddressValidator.toFieldMap(saved);
            }
        }
        if (fields == null) return false;
        autoFilling = true;
        try {
            for (Map.Entry<String, EditText> entry : fieldInputs.entrySet()) {
                String key = entry.getKey();
                EditText field = entry.getValue();
                String str;
                if (Intrinsics.areEqual(key, "email")) {
                    String v = fields.get(key);
                    if (v == null) v = "";
                    if (StringsKt.isBlank(v)) v = email;
                    str = v != null ? v : "";
                } else {
                    String v = fields.get(key);
                    // Keys missing from the saved map clear their field instead of keeping old
                    // text.
                    str = v != null ? v : "";
                }
                field.setText(str);
            }
            String country = MapsKt.getValue(fields, "country");
            String state = fields.get("state");
            // setCountry updates countryCode before the spinner moves, so the country listener
            // sees an unchanged country and does not reset the restored state.
            setCountry(country, state != null ? state : "");
            List<String> ac = allowedCountries;
            countrySpinner.setSelection(ac.indexOf(country));
            return true;
        } finally {
            autoFilling = false;
        }
    }

    /**
     * Rebuilds the state choices for a country. stateOptions holds an empty code followed by each
     * catalog code, and the spinner shows a prompt followed by the matching names, so positions
     * line up. For example, states [(A, Alpha), (B, Beta)] with stateToSelect B give options ["",
     * A, B] and select position 2, while stateToSelect C leaves stateName empty and selects
     * position 0.
     */
    public final void setCountry(String countryCode, String stateToSelect) {
        this.countryCode = countryCode;
        List<Pair<String, String>> fieldList = RegionCatalog.statesFor(countryCode);
        List<String> options = kotlin.collections.CollectionsKt.listOf("");
        List<String> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fieldList, 10));
        for (Pair<String, String> p : fieldList) {
            keys.add(p.getFirst());
        }
        List<String> merged = CollectionsKt.plus((java.util.Collection) options, keys);
        this.stateOptions = merged;
        String selected = stateToSelect;
        if (!merged.contains(selected)) {
            selected = null;
        }
        this.stateName = selected != null ? selected : "";

        List<String> labelsOpts = kotlin.collections.CollectionsKt.listOf("请选择省／州");
        List<String> labelValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fieldList, 10));
        for (Pair<String, String> p : fieldList) {
            labelValues.add(p.getSecond());
        }
        List<String> mergedLabels = CollectionsKt.plus((java.util.Collection) labelsOpts, labelValues);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, mergedLabels);
        stateSpinner.setAdapter(adapter);
        int idx = stateOptions.indexOf(stateName);
        stateSpinner.setSelection(idx >= 0 ? idx : 0);
        // Label visibility depends on whether the catalog lists any states, and the spinner copies
        // it, so the two always show or hide together.
        int vi = fieldList.isEmpty() ? 8 : 0;
        stateLabel.setVisibility(vi);
        stateSpinner.setVisibility(stateLabel.getVisibility());
    }

    /**
     * Copies every trimmed text field into a JsonObject, adds the country and state from the
     * spinners, and checks the result in stages, throwing at the first failure. A blank required
     * field, a malformed email or a missing state throw IllegalArgumentException, and any
     * validateAll error throws InvalidAddressException. The validate flag only decides whether
     * validator errors are also shown on the fields; the exception is thrown either way.
     */
    public final JsonObject collectAddress(boolean validate) {
        JsonObject form = new JsonObject();
        LinkedHashMap<String, EditText> fieldInputs = this.fieldInputs;
        for (Object obj : fieldInputs.entrySet()) {
            Map.Entry<String, EditText> e = (Map.Entry<String, EditText>) obj;
            String key = e.getKey();
            EditText field = e.getValue();
            String trimmed = StringsKt.trim((CharSequence) field.getText().toString()).toString();
            form.addProperty(key, trimmed);
        }
        int selected = countrySpinner.getSelectedItemPosition();
        // With no selection the position is -1, which falls back to the first country.
        String countryIso = allowedCountries.get(selected < 0 ? 0 : selected);
        // Postcode is required for every country except HK. An HK address with a blank postcode
        // passes this check, while the same address for any other country fails it.
        List<String> required = CollectionsKt.plus((java.util.Collection) CollectionsKt.listOf(new String[]{"first_name", "last_name", "address_1", "city", "email"}),
                Intrinsics.areEqual(countryIso, "HK") ? CollectionsKt.emptyList() : CollectionsKt.listOf("postcode"));
        // Fields are checked in list order, so only the first blank one is reported, in a message
        // worded for billing or shipping.
        for (String field : required) {
            if (StringsKt.isBlank(StoreJson.getString(field, form))) {
                StringBuilder msg = new StringBuilder("请完整填写");
                msg.append(isBilling ? "账单" : "收货");
                msg.append("地址的必填项。");
                throw new IllegalArgumentException(msg.toString());
            }
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(StoreJson.getString("email", form)).matches()) {
            throw new IllegalArgumentException("请填写有效邮箱。");
        }
        form.addProperty("country", countryIso);
        List<String> opts = this.stateOptions;
        Spinner spinner = this.stateSpinner;
        int sel = spinner.getSelectedItemPosition();
        // Reads the code at the spinner position from stateOptions; a position outside that list
        // gives an empty state.
        String stateVal = (sel >= 0 && sel < opts.size()) ? opts.get(sel) : "";
        form.addProperty("state", stateVal);

        // More than one option means the country has states, so the prompt at position 0 or an
        // empty code is rejected. Countries without states skip this check.
        if (this.stateOptions.size() != 1) {
            if (spinner.getSelectedItemPosition() <= 0 || StringsKt.isBlank(StoreJson.getString("state", form))) {
                throw new IllegalArgumentException("请选择省／州后再继续。");
            }
        }

        // Plain string copy of the collected values for validation
        Set nameFields = AddressValidator.nameFields;
        Set entries = form.entrySet();
        int cap = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
        if (cap < 16) cap = 16;
        Map<String, String> trimmed = new LinkedHashMap<>(cap);
        for (Object obj : entries) {
            Map.Entry e = (Map.Entry) obj;
            String v = ((JsonElement) e.getValue()).getAsString();
            trimmed.put((String) e.getKey(), v);
        }
        Map<String, String> errors = AddressValidator.validateAll(trimmed, true);
        if (validate) {
            ViewHelpers.showFieldErrors(fieldInputs, errors);
        }
        if (!errors.isEmpty()) {
            throw new InvalidAddressException(errors);
        }
        return form;
    }
}

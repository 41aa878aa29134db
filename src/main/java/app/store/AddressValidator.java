/*
 * Checks address form fields, keyed by field name, and builds messages for those that fail.
 * validateField judges one value by its length and character set. validateAll runs it over every
 * entry and, when asked, also checks required fields, a known ISO country code and a state from
 * RegionCatalog's list for that country. requireValid throws InvalidAddressException when that map
 * is not empty. toFieldMap turns a MobileAddress into the key layout these checks read. The result
 * map keeps insertion order, so the message the exception reports is the first one recorded.
 */
package app.store;

import com.symetor.client.data.MobileAddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class AddressValidator {

    /**
     * Name keys get the letter-only check and address keys the wider one; keys in neither set,
     * such as country and email, are not checked by validateField.
     */
    public static final Set nameFields;
    public static final Set addressFields;
    public static final kotlin.text.Regex namePattern;
    public static final kotlin.text.Regex addressPattern;
    /**
     * Labels are placed inside the messages; country and email have no entry, so callers supply a
     * fallback label.
     */
    public static final LinkedHashMap fieldLabels;
    
    public static void requireValid(final Map fields,
                                    final boolean requireLocation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fields, "fields");
        // Field checks and required checks share one map, so requireValid reports whichever
        // message was inserted first.
        final Map validate = validateAll(fields, requireLocation);
        if (!validate.isEmpty()) {
            throw new InvalidAddressException(validate);
        }
    }

    public static LinkedHashMap validateAll(final Map fields,
                                            final boolean requireLocation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fields, "fields");
        final LinkedHashMap linkedHashMap = new LinkedHashMap<>();
        final Set<Map.Entry> entrySet = fields.entrySet();
        for (final Map.Entry next : entrySet) {
            final String key = (String) next.getKey();
            // Every value must be non-null, since validateField rejects null through
            // checkNotNullParameter; a map holding a null value throws here instead of producing a
            // message.
            final String validateField = AddressValidator.validateField(key, (String) next.getValue());
            if (validateField != null) {
                linkedHashMap.put(key, validateField);
            }
        }
        if (requireLocation) {
            // Hong Kong addresses have no postcode
            final ArrayList required = (ArrayList) kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.listOf(new String[] { "first_name", "last_name", "address_1", "city", "country" }), kotlin.jvm.internal.Intrinsics.areEqual(fields.get("country"), "HK") ? kotlin.collections.CollectionsKt.emptyList() : kotlin.collections.CollectionsKt.listOf("postcode"));
            final Iterator iterator = required.iterator();
            while (iterator.hasNext()) {
                final String field = (String) iterator.next();
                final CharSequence charSequence = (CharSequence) fields.get(field);
                // A null value, or one rejected by StringsKt.isBlank, counts as missing.
                if (charSequence != null && !kotlin.text.StringsKt.isBlank(charSequence)) {
                    continue;
                }
                String label;
                if ((label = (String) AddressValidator.fieldLabels.get(field)) == null) {
                    // Among the required keys only country has no label, so it always gets this
                    // fallback text.
                    label = "\u56fd\u5bb6\uff0f\u5730\u533a";
                }
                // putIfAbsent keeps a format message already recorded for the key, so a value such
                // as "   " that fails the format check is not also reported as missing.
                linkedHashMap.putIfAbsent(field, "\u8bf7\u586b\u5199" + label + "\u3002");
            }
            String country;
            if ((country = (String) fields.get("country")) == null) {
                // A missing country becomes empty, which skips the ISO check and is still passed
                // on to RegionCatalog.statesFor.
                country = "";
            }
            if (!kotlin.text.StringsKt.isBlank(country)) {
                final String[] isoCountries = Locale.getISOCountries();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(isoCountries, "getISOCountries(...)");
                // Codes must match Locale's two-letter uppercase list exactly, so "us" fails while
                // "US" passes.
                if (!kotlin.collections.ArraysKt.contains(isoCountries, country)) {
                    linkedHashMap.put("country", "\u8bf7\u9009\u62e9\u6709\u6548\u56fd\u5bb6\uff0f\u5730\u533a\u3002");
                }
            }
            // When the returned list is empty, no state check is made.
            final List states = RegionCatalog.statesFor(country);
            if (!states.isEmpty()) {
                boolean stateKnown = false;
                for (final Object state : states) {
                    // Each entry is a Pair, and the submitted state must equal some entry's first
                    // value exactly.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(((kotlin.Pair) state).getFirst(), fields.get("state"))) {
                        stateKnown = true;
                        break;
                    }
                }
                if (!stateKnown) {
                    // put overwrites any format message already stored for state.
                    linkedHashMap.put("state", "\u8bf7\u9009\u62e9\u7701\uff0f\u5dde\u540e\u518d\u7ee7\u7eed\u3002");
                }
            }
        }
        return linkedHashMap;
    }
    
    public static String validateField(final String key, final String value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
        // Empty values always pass here; whether a required field is present is checked only in
        // validateAll.
        if (value.length() == 0) {
            return null;
        }
        // Length counts UTF-16 chars: a 190-char name passes this step, a 191-char one fails.
        if (kotlin.collections.SetsKt.plus(AddressValidator.nameFields, AddressValidator.addressFields).contains(key) && value.length() > 190) {
            return AddressValidator.fieldLabels.get(key) + "\u6700\u591a\u586b\u5199190\u4e2a\u5b57\u7b26\u3002";
        }
        if (!AddressValidator.nameFields.contains(key)) {
            final Set addressFields = AddressValidator.addressFields;
            if (!addressFields.contains(key)) {
                // Keys outside both sets are returned as valid.
                return null;
            }
            // Accepted when the pattern matches and at least one letter or digit is present
            if (AddressValidator.addressPattern.matches(value)) {
                // "#12" matches the pattern and '1' is a digit, so it passes; "()/" matches but
                // has no letter or digit, so it falls through to the error.
                for (int i = 0; i < value.length(); ++i) {
                    if (Character.isLetterOrDigit(value.charAt(i))) {
                        return null;
                    }
                }
            }
            final String label = (String) AddressValidator.fieldLabels.get(key);
            return ((label != null) ? label : "\u5730\u5740").concat("\u8bf7\u4f7f\u7528\u82f1\u6587\u5b57\u6bcd\u3001\u6570\u5b57\u53ca\u534a\u89d2\u5730\u5740\u7b26\u53f7\uff0c\u4e0d\u8981\u586b\u5199\u4e2d\u6587\u3002");
        }
        else {
            // Accepted when the pattern matches and at least one ASCII letter is present
            if (AddressValidator.namePattern.matches(value)) {
                for (int j = 0; j < value.length(); ++j) {
                    final char c = value.charAt(j);
                    // '[' and '{' are the characters after 'Z' and 'z', so these ranges are A–Z
                    // and a–z; "- ." matches the pattern but has no letter and is rejected.
                    if ('A' <= c && c < '[' || 'a' <= c && c < '{') {
                        return null;
                    }
                }
            }
            return AddressValidator.fieldLabels.get(key) + "\u8bf7\u4f7f\u7528\u82f1\u6587\u5b57\u6bcd\uff08\u53ef\u542b\u534a\u89d2\u7a7a\u683c\u3001\u8fde\u5b57\u7b26\u6216\u6487\u53f7\uff09\uff0c\u4e0d\u8981\u586b\u5199\u4e2d\u6587\u3002";
        }
    }
    
    public static LinkedHashMap toFieldMap(final MobileAddress mobileAddress) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mobileAddress, "address");
        // Keys match those validateAll and fieldLabels use, plus country and email, so the map can
        // go straight to validateAll; insertion order follows this list.
        return kotlin.collections.MapsKt.linkedMapOf(new kotlin.Pair[] { new kotlin.Pair("first_name", mobileAddress.getFirstName()), new kotlin.Pair("last_name", mobileAddress.getLastName()), new kotlin.Pair("company", mobileAddress.getCompany()), new kotlin.Pair("address_1", mobileAddress.getAddress1()), new kotlin.Pair("address_2", mobileAddress.getAddress2()), new kotlin.Pair("city", mobileAddress.getCity()), new kotlin.Pair("state", mobileAddress.getState()), new kotlin.Pair("postcode", mobileAddress.getPostcode()), new kotlin.Pair("country", mobileAddress.getCountry()), new kotlin.Pair("phone", mobileAddress.getPhone()), new kotlin.Pair("email", mobileAddress.getEmail()) });
    }

    static {
        nameFields = kotlin.collections.SetsKt.setOf(new String[] { "first_name", "last_name" });
        addressFields = kotlin.collections.SetsKt.setOf(new String[] { "company", "address_1", "address_2", "city", "state", "postcode", "phone" });
        // Regex.matches needs the whole value to match, so one character outside the class fails
        // it.
        namePattern = new kotlin.text.Regex("[A-Za-z .'-]+");
        // The hyphen is last in the class, so it is taken literally rather than as a range.
        addressPattern = new kotlin.text.Regex("[A-Za-z0-9 .,'/#()&:+-]+");
        final kotlin.Pair[] labels = { new kotlin.Pair("first_name", "\u540d\u5b57"), new kotlin.Pair("last_name", "\u59d3\u6c0f"), new kotlin.Pair("company", "\u516c\u53f8"), new kotlin.Pair("address_1", "\u8857\u9053\u5730\u5740"), new kotlin.Pair("address_2", "\u8865\u5145\u5730\u5740"), new kotlin.Pair("city", "\u57ce\u5e02"), new kotlin.Pair("state", "\u7701\uff0f\u5dde"), new kotlin.Pair("postcode", "\u90ae\u7f16"), new kotlin.Pair("phone", "\u7535\u8bdd") };
        // Sized for the nine labels below.
        final LinkedHashMap map = new LinkedHashMap<>(kotlin.collections.MapsKt.mapCapacity(9));
        kotlin.collections.MapsKt.putAll(map, labels);
        fieldLabels = map;
    }
}

package app.store;

import java.util.List;

import kotlin.Pair;

/**
 * The address form's name for RegionCatalog: the countries offered, in order, and each one's
 * states.
 */
public final class CountryCatalog {
    public static final List<String> countries = RegionCatalog.countries;

    private CountryCatalog() {
    }

    public static List<Pair<String, String>> fieldsFor(String country) {
        return RegionCatalog.fieldsFor(country);
    }
}

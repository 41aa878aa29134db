package app.store

/**
 * The countries that address forms offer first, and the state list of each one that has states
 * (WooCommerce state codes). A country without a list takes any state.
 */
object RegionCatalog {
    @JvmField
    val countries: List<String> = listOf("CN", "MY", "SG", "HK", "TW")

    private val STATES = mapOf(
        "MY" to listOf(
            "JHR" to "Johor", "KDH" to "Kedah", "KTN" to "Kelantan", "LBN" to "Labuan", "MLK" to "Malacca (Melaka)",
            "NSN" to "Negeri Sembilan", "PHG" to "Pahang", "PNG" to "Penang (Pulau Pinang)", "PRK" to "Perak",
            "PLS" to "Perlis", "SBH" to "Sabah", "SWK" to "Sarawak", "SGR" to "Selangor", "TRG" to "Terengganu",
            "PJY" to "Putrajaya", "KUL" to "Kuala Lumpur",
        ),
    )

    /** Code and label of each state; empty when the country has no state list. */
    @JvmStatic
    fun statesFor(country: String): List<Pair<String, String>> = STATES[country].orEmpty()
}

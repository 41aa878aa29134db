package app.store

/**
 * AddressValidator under the names, typed maps and named parameters its Kotlin callers use
 * (MobileApiClient, ShopHelper and AddressFormView); every call is passed on to [AddressValidator]
 * unchanged.
 */
@Suppress("UNCHECKED_CAST")
internal object AddressChecks {
    fun requireValid(fields: Map<*, *>, requireFull: Boolean) = AddressValidator.requireValid(fields, requireFull)

    fun validate(fields: Map<*, *>, requireFull: Boolean) = AddressValidator.requireValid(fields, requireFull)

    fun toFieldMap(address: com.symetor.client.data.MobileAddress): Map<String, String?> =
        AddressValidator.toFieldMap(address) as Map<String, String?>

    fun validateField(key: String, value: String?): String? = AddressValidator.validateField(key, value)

    fun validateAll(fields: Map<String, String>, full: Boolean): LinkedHashMap<String, String?> =
        AddressValidator.validateAll(fields, full) as LinkedHashMap<String, String?>
}

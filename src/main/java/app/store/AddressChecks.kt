package app.store

/**
 * AddressValidator's check under the names and named parameter MobileApiClient and ShopHelper call it
 * with (they import this object as AddressValidator); both pass on to [AddressValidator.requireValid].
 */
internal object AddressChecks {
    fun requireValid(fields: Map<*, *>, requireFull: Boolean) = AddressValidator.requireValid(fields, requireFull)

    fun validate(fields: Map<*, *>, requireFull: Boolean) = AddressValidator.requireValid(fields, requireFull)
}

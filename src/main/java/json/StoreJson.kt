package json

import app.store.ShopHelper
import com.google.gson.JsonObject

/**
 * Reads Store API JSON the way the checkout shows it: a missing or mistyped member reads as empty.
 */
object StoreJson {
    fun objectAt(key: String, source: JsonObject): JsonObject =
        source.get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    fun stringAt(key: String, source: JsonObject): String =
        source.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    /** An amount in minor units with the currency fields of the Store API (prefix, suffix, minor unit). */
    fun formatAmount(amount: String, currency: JsonObject): String =
        ShopHelper.formatPrice(
            amount,
            stringAt("currency_prefix", currency),
            stringAt("currency_suffix", currency),
            currency.get("currency_minor_unit")?.takeIf { it.isJsonPrimitive }?.asInt ?: 2,
        )
}

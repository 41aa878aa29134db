package com.symetor.client.net

import app.store.ShopHelper
import com.google.gson.JsonObject

/**
 * Reads Store API JSON the way the checkout shows it: arrays of objects, strings, flags and amounts (a
 * missing or mistyped member reads as empty), the cart's completeness check and the checkout body.
 */
object StoreJson {
    @JvmStatic
    fun getArray(key: String, source: JsonObject): List<JsonObject> =
        source.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject }.orEmpty()

    @JvmStatic
    fun getObject(key: String, source: JsonObject): JsonObject =
        source.get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

    @JvmStatic
    fun getString(key: String, source: JsonObject): String =
        source.get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    @JvmStatic
    fun getBoolean(key: String, source: JsonObject): Boolean =
        source.get(key)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

    /** An amount in minor units with the currency fields of the Store API (prefix, suffix, minor unit). */
    @JvmStatic
    fun formatPrice(amount: String, currency: JsonObject): String =
        ShopHelper.formatPrice(
            amount,
            getString("currency_prefix", currency),
            getString("currency_suffix", currency),
            currency.get("currency_minor_unit")?.takeIf { it.isJsonPrimitive }?.asInt ?: 2,
        )

    /** Throws when the cart lacks items, totals or carries errors; strict also needs items and a chosen rate per package. */
    @JvmStatic
    fun validateCart(cart: JsonObject, strict: Boolean) {
        check(cart.get("items")?.isJsonArray == true && getString("total_price", getObject("totals", cart)).isNotEmpty()) { "购物车返回不完整，请重新读取。" }
        check(getArray("errors", cart).isEmpty()) { "购物车有待处理的问题，请核对。" }
        if (strict) {
            check(getArray("items", cart).isNotEmpty()) { "购物车为空。" }
            check(!getBoolean("needs_shipping", cart) || getArray("shipping_rates", cart).isNotEmpty() &&
                getArray("shipping_rates", cart).all { p -> getArray("shipping_rates", p).any { getBoolean("selected", it) } }) { "请选择物流方式。" }
        }
    }

    @JvmStatic
    fun JsonObject.isValid(): Boolean = runCatching { validateCart(this, false) }.isSuccess

    /** The /checkout body: both addresses and the scan-pay method; the terms must be agreed. */
    @JvmStatic
    fun buildOrder(billing: JsonObject, shipping: JsonObject, cart: JsonObject, agreed: Boolean): JsonObject {
        require(agreed) { "请先阅读并同意条款和条件。" }
        validateCart(cart, true)
        return JsonObject().apply {
            add("billing_address", billing.deepCopy())
            add("shipping_address", shipping.deepCopy())
            addProperty("payment_method", "alg_custom_gateway_1")
        }
    }
}

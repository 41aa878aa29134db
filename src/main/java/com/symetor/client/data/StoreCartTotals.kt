/*
 * Cart total as text, with currency formatting fields that fall back to prefix RM and minor unit
 * 2.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

data class StoreCartTotals(
    @SerializedName("total_price") val totalPrice: String = "",
    @SerializedName("currency_prefix") val currencyPrefix: String = "RM",
    @SerializedName("currency_suffix") val currencySuffix: String = "",
    @SerializedName("currency_minor_unit") val currencyMinorUnit: Int = 2,
)

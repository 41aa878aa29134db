/*
 * Holds a product price as a string along with its currency prefix, suffix and minor unit, read
 * from JSON by Gson.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

data class StorePrices(
    @SerializedName("price") val price: String = "",
    @SerializedName("currency_prefix") val currencyPrefix: String = "RM",
    @SerializedName("currency_suffix") val currencySuffix: String = "",
    @SerializedName("currency_minor_unit") val currencyMinorUnit: Int = 2
)

/*
 * Carries a line total as a string with its currency fields, read from JSON by Gson.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * The currency defaults match those in StorePrices.
 */
data class StoreLineTotals(
    @SerializedName("line_total") val lineTotal: String = "",
    @SerializedName("currency_prefix") val currencyPrefix: String = "RM",
    @SerializedName("currency_suffix") val currencySuffix: String = "",
    @SerializedName("currency_minor_unit") val currencyMinorUnit: Int = 2
)

package com.symetor.client.data

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The price stays a raw string; the currency defaults match StoreLineTotals when keys are absent.
 */
data class StorePrices(
    @JsonKey("price") val price: String = "",
    @JsonKey("currency_prefix") val currencyPrefix: String = "RM",
    @JsonKey("currency_suffix") val currencySuffix: String = "",
    @JsonKey("currency_minor_unit") val currencyMinorUnit: Int = 2
)

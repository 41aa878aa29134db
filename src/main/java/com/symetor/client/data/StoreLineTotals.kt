package com.symetor.client.data

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The line total stays a raw string; the RM prefix and minor unit 2 apply only when keys are
 * absent.
 */
data class StoreLineTotals(
    @JsonKey("line_total") val lineTotal: String = "",
    @JsonKey("currency_prefix") val currencyPrefix: String = "RM",
    @JsonKey("currency_suffix") val currencySuffix: String = "",
    @JsonKey("currency_minor_unit") val currencyMinorUnit: Int = 2
)

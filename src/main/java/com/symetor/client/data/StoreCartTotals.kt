package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Built without arguments, the prefix is "RM", the minor unit 2 and the price empty.
 */
data class StoreCartTotals(
    @b_2("total_price") val totalPrice: String = "",
    @b_2("currency_prefix") val currencyPrefix: String = "RM",
    @b_2("currency_suffix") val currencySuffix: String = "",
    @b_2("currency_minor_unit") val currencyMinorUnit: Int = 2,
)

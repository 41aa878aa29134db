package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Unlike other ints here, minimum and maximum default to 1 and 9999.
 */
data class StoreAddToCart(
    @field:b_2("text") val text: String = "",
    @field:b_2("url") val url: String = "",
    @field:b_2("single_text") val singleText: String = "",
    @field:b_2("minimum") val minimum: Int = 1,
    @field:b_2("maximum") val maximum: Int = 9999
)

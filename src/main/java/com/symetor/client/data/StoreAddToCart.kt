/*
 * Add-to-cart text, link and quantity limits, parsed by Gson from JSON.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * If the JSON omits the limits, they default to the range 1 through 9999.
 */
data class StoreAddToCart(
    @field:SerializedName("text") val text: String = "",
    @field:SerializedName("url") val url: String = "",
    @field:SerializedName("single_text") val singleText: String = "",
    @field:SerializedName("minimum") val minimum: Int = 1,
    @field:SerializedName("maximum") val maximum: Int = 9999
)

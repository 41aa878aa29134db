/*
 * Holds one order line as Gson parses it from JSON.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * Amounts stay as the received strings.
 */
data class MobileOrderItem(
    @field:SerializedName("name") val name: String = "",
    @field:SerializedName("quantity") val quantity: Int = 0,
    @field:SerializedName("total") val total: String = "",
    @field:SerializedName("tax") val tax: String = "",
)

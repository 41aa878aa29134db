package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * All defaults let the JVM class be built with no arguments.
 */
data class MobileOrderItem(
    @field:b_2("name") val name: String = "",
    @field:b_2("quantity") val quantity: Int = 0,
    @field:b_2("total") val total: String = "",
    @field:b_2("tax") val tax: String = "",
)

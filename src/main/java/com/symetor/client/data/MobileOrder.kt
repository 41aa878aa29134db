package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only date is nullable; every other field falls back to empty or zero.
 */
data class MobileOrder(
    @field:b_2("id") val id: Long = 0L,
    @field:b_2("number") val number: String = "",
    @field:b_2("status") val status: String = "",
    @field:b_2("date") val date: String? = null,
    @field:b_2("total") val total: String = "",
    @field:b_2("currency") val currency: String = "",
    @field:b_2("item_count") val itemCount: Int = 0,
)

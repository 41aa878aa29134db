/*
 * Summarizes one order as Gson parses it from JSON; every field has a default, so a missing key
 * keeps its default.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * Only date is nullable, and total stays the received text rather than a number.
 */
data class MobileOrder(
    @field:SerializedName("id") val id: Long = 0L,
    @field:SerializedName("number") val number: String = "",
    @field:SerializedName("status") val status: String = "",
    @field:SerializedName("date") val date: String? = null,
    @field:SerializedName("total") val total: String = "",
    @field:SerializedName("currency") val currency: String = "",
    @field:SerializedName("item_count") val itemCount: Int = 0,
)

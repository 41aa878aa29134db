/*
 * Wraps one page of order summaries with paging counts, parsed from JSON.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * If the paging keys are absent, this reads as page 1 of 1.
 */
data class MobileOrders(
    @field:SerializedName("orders") val orders: List<MobileOrder> = emptyList(),
    @field:SerializedName("page") val page: Int = 1,
    @field:SerializedName("total_pages") val totalPages: Int = 1,
    @field:SerializedName("total") val total: Int = 0,
)

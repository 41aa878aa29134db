package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * With nothing filled in this reads as page 1 of 1, holding zero orders.
 */
data class MobileOrders(
    @field:b_2("orders") val orders: List<MobileOrder> = emptyList(),
    @field:b_2("page") val page: Int = 1,
    @field:b_2("total_pages") val totalPages: Int = 1,
    @field:b_2("total") val total: Int = 0,
)

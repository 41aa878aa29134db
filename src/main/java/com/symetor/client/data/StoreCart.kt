package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * itemsCount is stored apart from items; nothing here keeps them equal.
 */
data class StoreCart(
    @field:b_2("items") val items: List<StoreCartItem> = emptyList(),
    @field:b_2("totals") val totals: StoreCartTotals = StoreCartTotals(),
    @field:b_2("items_count") val itemsCount: Int = 0,
    @field:b_2("needs_payment") val needsPayment: Boolean = false
)

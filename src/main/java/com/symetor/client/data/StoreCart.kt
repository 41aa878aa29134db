/*
 * Cart snapshot parsed by Gson, holding line items, totals, item count and a payment flag.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * If the totals key is missing, the cart gets a default StoreCartTotals instead of null.
 */
data class StoreCart(
    @field:SerializedName("items") val items: List<StoreCartItem> = emptyList(),
    @field:SerializedName("totals") val totals: StoreCartTotals = StoreCartTotals(),
    @field:SerializedName("items_count") val itemsCount: Int = 0,
    @field:SerializedName("needs_payment") val needsPayment: Boolean = false
)

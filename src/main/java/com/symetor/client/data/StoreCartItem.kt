package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * All fields have defaults: strings empty, numbers zero, lists empty, and prices, totals and
 * limits built with no arguments.
 */
data class StoreCartItem(
    @b_2("key") val key: String = "",
    @b_2("id") val id: Int = 0,
    @b_2("quantity") val quantity: Int = 0,
    @b_2("name") val name: String = "",
    @b_2("permalink") val permalink: String = "",
    @b_2("images") val images: List<StoreImage> = emptyList(),
    @b_2("variation") val variation: List<StoreCartVariation> = emptyList(),
    @b_2("item_data") val itemData: List<StoreCartItemData> = emptyList(),
    @b_2("prices") val prices: StorePrices = StorePrices(),
    @b_2("totals") val totals: StoreLineTotals = StoreLineTotals(),
    @b_2("quantity_limits") val quantityLimits: StoreQuantityLimits = StoreQuantityLimits(),
)

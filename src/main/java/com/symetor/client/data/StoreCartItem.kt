/*
 * Holds one cart line as Gson reads it from JSON, with each property bound to its snake_case key
 * through SerializedName. Nested lists and objects have empty defaults, so a line with no images,
 * variation or item_data gives empty lists rather than nulls.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

data class StoreCartItem(
    @SerializedName("key") val key: String = "",
    @SerializedName("id") val id: Int = 0,
    @SerializedName("quantity") val quantity: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("permalink") val permalink: String = "",
    @SerializedName("images") val images: List<StoreImage> = emptyList(),
    @SerializedName("variation") val variation: List<StoreCartVariation> = emptyList(),
    @SerializedName("item_data") val itemData: List<StoreCartItemData> = emptyList(),
    @SerializedName("prices") val prices: StorePrices = StorePrices(),
    @SerializedName("totals") val totals: StoreLineTotals = StoreLineTotals(),
    @SerializedName("quantity_limits") val quantityLimits: StoreQuantityLimits = StoreQuantityLimits(),
)

package com.symetor.client.data

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Only id and name lack defaults, so they must be supplied; stock availability is the one nullable
 * field, and isInStock defaults to false.
 */
data class StoreProduct(
    @JsonKey("id") val id: Int,
    @JsonKey("name") val name: String,
    @JsonKey("permalink") val permalink: String = "",
    @JsonKey("description") val description: String = "",
    @JsonKey("short_description") val shortDescription: String = "",
    @JsonKey("prices") val prices: StorePrices = StorePrices(),
    @JsonKey("images") val images: List<StoreImage> = emptyList(),
    @JsonKey("categories") val categories: List<StoreCategoryRef> = emptyList(),
    @JsonKey("brands") val brands: List<StoreBrand> = emptyList(),
    @JsonKey("attributes") val attributes: List<StoreAttribute> = emptyList(),
    @JsonKey("stock_availability") val stockAvailability: StoreStockAvailability? = null,
    @JsonKey("add_to_cart") val addToCart: StoreAddToCart = StoreAddToCart(),
    @JsonKey("is_in_stock") val isInStock: Boolean = false
)

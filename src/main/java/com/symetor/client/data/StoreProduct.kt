/*
 * Describes one store product as read from JSON, nesting StorePrices, lists of StoreImage and
 * other record types; Gson matches each field to its snake_case key.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * Only id and name lack defaults, so Kotlin callers must pass them; stockAvailability is the one
 * nullable field, while lists default to empty and prices and addToCart default to fresh
 * instances.
 */
data class StoreProduct(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("permalink") val permalink: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("short_description") val shortDescription: String = "",
    @SerializedName("prices") val prices: StorePrices = StorePrices(),
    @SerializedName("images") val images: List<StoreImage> = emptyList(),
    @SerializedName("categories") val categories: List<StoreCategoryRef> = emptyList(),
    @SerializedName("brands") val brands: List<StoreBrand> = emptyList(),
    @SerializedName("attributes") val attributes: List<StoreAttribute> = emptyList(),
    @SerializedName("stock_availability") val stockAvailability: StoreStockAvailability? = null,
    @SerializedName("add_to_cart") val addToCart: StoreAddToCart = StoreAddToCart(),
    @SerializedName("is_in_stock") val isInStock: Boolean = false
)

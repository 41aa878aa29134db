package com.symetor.client.data

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The stock line the store shows for a product.
 */
data class StoreStockAvailability(
    @JsonKey("text") val text: String = "",
    @JsonKey("class") val cssClass: String = "",
)

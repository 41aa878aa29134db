package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * The stock line the store shows for a product.
 */
data class StoreStockAvailability(
    @SerializedName("text") val text: String = "",
    @SerializedName("class") val cssClass: String = "",
)

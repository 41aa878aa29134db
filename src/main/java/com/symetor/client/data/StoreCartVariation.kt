/*
 * One attribute and its chosen value, from a cart line's variation list.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

data class StoreCartVariation(
    @SerializedName("attribute") val attribute: String = "",
    @SerializedName("value") val value: String = "",
)

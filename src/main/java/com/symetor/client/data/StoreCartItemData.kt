/*
 * A name and value pair from a cart line's item_data list.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

data class StoreCartItemData(
    @SerializedName("name") val name: String = "",
    @SerializedName("value") val value: String = "",
)

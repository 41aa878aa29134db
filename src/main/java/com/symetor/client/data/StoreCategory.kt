/*
 * Category record read from JSON. Id, name and slug have no defaults, while description, parent,
 * count and permalink fall back to empty or zero.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

data class StoreCategory(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("slug") val slug: String,
    @SerializedName("description") val description: String = "",
    @SerializedName("parent") val parent: Int = 0,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("permalink") val permalink: String = "",
)

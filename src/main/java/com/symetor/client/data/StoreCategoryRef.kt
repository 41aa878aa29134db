/*
 * A short category reference holding only an id and a name, both with empty defaults.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

data class StoreCategoryRef(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
)

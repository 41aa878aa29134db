/*
 * A term's name and slug, read by Gson from JSON.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

data class StoreAttributeTerm(
    @field:SerializedName("name") val name: String = "",
    @field:SerializedName("slug") val slug: String = ""
)

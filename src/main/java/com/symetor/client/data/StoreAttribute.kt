/*
 * A store attribute and its list of terms, parsed by Gson from JSON.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * Taxonomy defaults to null, and a missing terms key gives an empty list.
 */
data class StoreAttribute(
    @field:SerializedName("name") val name: String = "",
    @field:SerializedName("taxonomy") val taxonomy: String? = null,
    @field:SerializedName("has_variations") val hasVariations: Boolean = false,
    @field:SerializedName("terms") val terms: List<StoreAttributeTerm> = emptyList()
)

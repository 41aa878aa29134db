package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Only taxonomy is nullable; the rest default to empty, false or empty list.
 */
data class StoreAttribute(
    @field:b_2("name") val name: String = "",
    @field:b_2("taxonomy") val taxonomy: String? = null,
    @field:b_2("has_variations") val hasVariations: Boolean = false,
    @field:b_2("terms") val terms: List<StoreAttributeTerm> = emptyList()
)

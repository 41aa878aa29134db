package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both strings default empty, so a default-built term has blank name and slug.
 */
data class StoreAttributeTerm(
    @field:b_2("name") val name: String = "",
    @field:b_2("slug") val slug: String = ""
)

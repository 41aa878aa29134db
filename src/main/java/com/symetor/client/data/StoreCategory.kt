package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Id, name and slug have no defaults; every other field may be omitted.
 */
data class StoreCategory(
    @b_2("id") val id: Int,
    @b_2("name") val name: String,
    @b_2("slug") val slug: String,
    @b_2("description") val description: String = "",
    @b_2("parent") val parent: Int = 0,
    @b_2("count") val count: Int = 0,
    @b_2("permalink") val permalink: String = "",
)

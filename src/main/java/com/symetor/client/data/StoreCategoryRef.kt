package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Defaults are a zero id and an empty name, so construction needs no arguments.
 */
data class StoreCategoryRef(
    @b_2("id") val id: Int = 0,
    @b_2("name") val name: String = "",
)

package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * A default-built brand has id 0 and an empty name.
 */
data class StoreBrand(
    @field:b_2("id") val id: Int = 0,
    @field:b_2("name") val name: String = ""
)

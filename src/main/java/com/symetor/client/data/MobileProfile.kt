package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor.
 */
data class MobileProfile(
    @field:b_2("id") val id: Int = 0,
    @field:b_2("display_name") val displayName: String = "",
    @field:b_2("first_name") val firstName: String = "",
    @field:b_2("last_name") val lastName: String = "",
    @field:b_2("email") val email: String = "",
    @field:b_2("write_nonce") val writeNonce: String = ""
)

/*
 * User profile model that Gson fills from JSON, mapping each snake_case key onto its field.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep these values.
 */
data class MobileProfile(
    @field:SerializedName("id") val id: Int = 0,
    @field:SerializedName("display_name") val displayName: String = "",
    @field:SerializedName("first_name") val firstName: String = "",
    @field:SerializedName("last_name") val lastName: String = "",
    @field:SerializedName("email") val email: String = "",
    @field:SerializedName("write_nonce") val writeNonce: String = ""
)

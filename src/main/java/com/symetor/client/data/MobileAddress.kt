package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * One billing or shipping address of the account; every field may be omitted.
 */
data class MobileAddress(
    @field:SerializedName("first_name") val firstName: String = "",
    @field:SerializedName("last_name") val lastName: String = "",
    @field:SerializedName("company") val company: String = "",
    @field:SerializedName("address_1") val address1: String = "",
    @field:SerializedName("address_2") val address2: String = "",
    @field:SerializedName("city") val city: String = "",
    @field:SerializedName("state") val state: String = "",
    @field:SerializedName("postcode") val postcode: String = "",
    @field:SerializedName("country") val country: String = "",
    @field:SerializedName("phone") val phone: String = "",
    @field:SerializedName("email") val email: String = "",
)

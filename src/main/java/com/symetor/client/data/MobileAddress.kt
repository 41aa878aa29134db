package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * One billing or shipping address of the account; every field may be omitted.
 */
data class MobileAddress(
    @field:b_2("first_name") val firstName: String = "",
    @field:b_2("last_name") val lastName: String = "",
    @field:b_2("company") val company: String = "",
    @field:b_2("address_1") val address1: String = "",
    @field:b_2("address_2") val address2: String = "",
    @field:b_2("city") val city: String = "",
    @field:b_2("state") val state: String = "",
    @field:b_2("postcode") val postcode: String = "",
    @field:b_2("country") val country: String = "",
    @field:b_2("phone") val phone: String = "",
    @field:b_2("email") val email: String = "",
)

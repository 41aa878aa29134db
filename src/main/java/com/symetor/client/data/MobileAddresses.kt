package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

data class MobileAddresses(
    @field:b_2("billing") val billing: MobileAddress = MobileAddress(),
    @field:b_2("shipping") val shipping: MobileAddress = MobileAddress(),
    @field:b_2("write_nonce") val writeNonce: String = "",
    @Transient val ownerId: Int = 0,
)

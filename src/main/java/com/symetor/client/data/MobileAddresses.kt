/*
 * Gson maps billing and shipping addresses plus a write nonce to and from JSON.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * Gson skips the transient ownerId both ways, so it stays 0 after parsing.
 */
data class MobileAddresses(
    @field:SerializedName("billing") val billing: MobileAddress = MobileAddress(),
    @field:SerializedName("shipping") val shipping: MobileAddress = MobileAddress(),
    @field:SerializedName("write_nonce") val writeNonce: String = "",
    @Transient val ownerId: Int = 0,
)

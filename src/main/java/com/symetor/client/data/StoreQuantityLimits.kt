package com.symetor.client.data

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * With keys absent, quantities range from 1 to 9999 and stay editable.
 */
data class StoreQuantityLimits(
    @JsonKey("minimum") val minimum: Int = 1,
    @JsonKey("maximum") val maximum: Int = 9999,
    @JsonKey("editable") val editable: Boolean = true
)

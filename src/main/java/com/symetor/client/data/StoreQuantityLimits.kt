/*
 * Holds quantity limit settings mapped from JSON through Gson.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * Without arguments, the limits give a range of 1 to 9999 and are editable.
 */
data class StoreQuantityLimits(
    @SerializedName("minimum") val minimum: Int = 1,
    @SerializedName("maximum") val maximum: Int = 9999,
    @SerializedName("editable") val editable: Boolean = true
)

package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Attribute and value both default to empty, so construction needs no arguments.
 */
data class StoreCartVariation(
    @b_2("attribute") val attribute: String = "",
    @b_2("value") val value: String = "",
)

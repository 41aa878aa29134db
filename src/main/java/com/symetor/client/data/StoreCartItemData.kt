package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both fields default to empty, so StoreCartItemData() needs no arguments.
 */
data class StoreCartItemData(
    @b_2("name") val name: String = "",
    @b_2("value") val value: String = "",
)

/*
 * A brand's numeric id and name, read by Gson from JSON.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

data class StoreBrand(
    @field:SerializedName("id") val id: Int = 0,
    @field:SerializedName("name") val name: String = ""
)

/*
 * Maps one JSON image record onto Kotlin properties using Gson's SerializedName.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * All fields default to empty strings, so StoreImage() needs no arguments.
 */
data class StoreImage(
    @SerializedName("src") val src: String = "",
    @SerializedName("thumbnail") val thumbnail: String = "",
    @SerializedName("srcset") val srcSet: String = "",
    @SerializedName("thumbnail_srcset") val thumbnailSrcSet: String = "",
    @SerializedName("alt") val alt: String = ""
)

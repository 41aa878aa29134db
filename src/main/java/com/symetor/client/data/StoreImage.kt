package com.symetor.client.data

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field defaults to an empty string, so a missing key reads as "", never null.
 */
data class StoreImage(
    @JsonKey("src") val src: String = "",
    @JsonKey("thumbnail") val thumbnail: String = "",
    @JsonKey("srcset") val srcSet: String = "",
    @JsonKey("thumbnail_srcset") val thumbnailSrcSet: String = "",
    @JsonKey("alt") val alt: String = ""
)

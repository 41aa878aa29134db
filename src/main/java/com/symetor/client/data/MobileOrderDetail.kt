/*
 * Holds a full order as Gson parses it from JSON: the summary fields plus cost breakdown, payment
 * and shipping methods, line items and the shipping address.
 */
package com.symetor.client.data

import com.google.gson.annotations.SerializedName

/**
 * discount reads discount_total and tax reads tax_total; the key strings, not the property names,
 * decide what Gson matches.
 */
data class MobileOrderDetail(
    @field:SerializedName("id") val id: Long = 0L,
    @field:SerializedName("number") val number: String = "",
    @field:SerializedName("status") val status: String = "",
    @field:SerializedName("date") val date: String? = null,
    @field:SerializedName("currency") val currency: String = "",
    @field:SerializedName("total") val total: String = "",
    @field:SerializedName("discount_total") val discount: String = "",
    @field:SerializedName("shipping_total") val shippingTotal: String = "",
    @field:SerializedName("tax_total") val tax: String = "",
    @field:SerializedName("payment_method") val paymentMethod: String = "",
    @field:SerializedName("shipping_method") val shippingMethod: String = "",
    @field:SerializedName("items") val items: List<MobileOrderItem> = emptyList(),
    @field:SerializedName("shipping_address") val shippingAddress: MobileAddress = MobileAddress(),
)

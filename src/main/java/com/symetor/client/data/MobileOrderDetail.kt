package com.symetor.client.data

import com.google.gson.annotations.SerializedName as b_2

/**
 * Amounts are strings, so parse them before any arithmetic; only date may be null.
 */
data class MobileOrderDetail(
    @field:b_2("id") val id: Long = 0L,
    @field:b_2("number") val number: String = "",
    @field:b_2("status") val status: String = "",
    @field:b_2("date") val date: String? = null,
    @field:b_2("currency") val currency: String = "",
    @field:b_2("total") val total: String = "",
    @field:b_2("discount_total") val discount: String = "",
    @field:b_2("shipping_total") val shippingTotal: String = "",
    @field:b_2("tax_total") val tax: String = "",
    @field:b_2("payment_method") val paymentMethod: String = "",
    @field:b_2("shipping_method") val shippingMethod: String = "",
    @field:b_2("items") val items: List<MobileOrderItem> = emptyList(),
    @field:b_2("shipping_address") val shippingAddress: MobileAddress = MobileAddress(),
)

package com.symetor.client.net

import com.google.gson.JsonObject
import net.NetworkUtils
import net.NetworkUtils.isValid as isValidCart

/** Whether the cart JSON is complete (NetworkUtils.isValid). */
fun JsonObject.isValid(): Boolean = isValidCart()

/** The objects of the array under key (NetworkUtils.getArray). */
fun jsonObjectList(key: String, source: JsonObject): List<JsonObject> = NetworkUtils.getArray(key, source)

/** The string under key (NetworkUtils.getString). */
fun jsonString(key: String, source: JsonObject): String = NetworkUtils.getString(key, source)

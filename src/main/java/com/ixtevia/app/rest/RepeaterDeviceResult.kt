/*
 * Holds one repeater device from the server, mapping camelCase JSON keys such as deviceKey and
 * pinCode onto snake_case properties; details is nullable and defaults to null.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

data class RepeaterDeviceResult(
    @SerializedName("deviceKey")
    val device_key: String,
    @SerializedName("deviceName")
    val device_name: String,
    @SerializedName("deviceModel")
    val device_model: String,
    val location: String,
    @SerializedName("pinCode")
    val pin_code: String,
    val details: String? = null,
)

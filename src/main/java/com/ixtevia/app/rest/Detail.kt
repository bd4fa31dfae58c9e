/*
 * Reads two nullable message strings from the JSON keys detail and device_key, the second renamed
 * in Kotlin.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

data class Detail(
    @SerializedName("detail")
    val detail: String? = "",

    @SerializedName("device_key")
    val device_key_error: String? = ""
)

/*
 * Wraps an authentication reply: status flag, optional message and error lists, and a DataResponse
 * with token fields.
 */
package com.ixtevia.app.rest.partnership_api.models

import com.google.gson.annotations.SerializedName

data class AuthResponse (
    @SerializedName("data")
    val data: DataResponse,
    @SerializedName("messages")
    val messages: List<String>?,
    @SerializedName("status")
    val status: Boolean,
    @SerializedName("errors")
    val errors: List<String>?
)

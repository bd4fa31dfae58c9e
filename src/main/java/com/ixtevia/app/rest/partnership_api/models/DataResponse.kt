/*
 * Holds the token pair and type from an authentication reply, with an optional message defaulting
 * to null.
 */
package com.ixtevia.app.rest.partnership_api.models

import com.google.gson.annotations.SerializedName

data class DataResponse(
        @SerializedName("message")
        val message: String? = null,

        @SerializedName("type")
        val type: String,
        @SerializedName("accessToken")
        val accessToken: String,
        @SerializedName("refreshToken")
        val refreshToken: String
)

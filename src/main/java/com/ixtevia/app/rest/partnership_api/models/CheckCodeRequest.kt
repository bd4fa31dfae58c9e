/*
 * Pairs a numeric code with an email or phone; phone defaults to null.
 */
package com.ixtevia.app.rest.partnership_api.models

import com.google.gson.annotations.SerializedName

data class CheckCodeRequest(
    @SerializedName("email")
    val email: String?,
    @SerializedName("phone")
    val phone: String?=null,
    @SerializedName("code")
    val code: Int?

)

/*
 * Carries authentication fields under matching JSON keys; with Gson's default settings, a null
 * login or password is left out when serialized.
 */
package com.ixtevia.app.rest.partnership_api.models

import com.google.gson.annotations.SerializedName

data class AuthData(
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("login")
    val login: String? = null,
    @SerializedName("password")
    val password: String? = null,
    @SerializedName("retry")
    val retry: Boolean = true,
    @SerializedName("partner")
    val partner: String? = ""
)

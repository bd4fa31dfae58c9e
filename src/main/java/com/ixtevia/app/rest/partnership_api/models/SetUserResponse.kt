/*
 * Pairs user data with messages, a status flag and an errors list that defaults to null.
 */
package com.ixtevia.app.rest.partnership_api.models

data class SetUserResponse(
    val `data`: SetUserResponseData,
    val messages: List<String>,
    val status: Boolean,
    val errors: List<String>? = null
)

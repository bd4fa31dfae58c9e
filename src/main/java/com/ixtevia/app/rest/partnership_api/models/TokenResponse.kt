/*
 * Mirrors SetUserResponse's fields, but data is CheckCodeData and errors has no default, so
 * callers must pass it, possibly null.
 */
package com.ixtevia.app.rest.partnership_api.models

data class TokenResponse(
    val data: CheckCodeData,
    val messages: List<String>,
    val status: Boolean,
    val errors: List<String>?
)

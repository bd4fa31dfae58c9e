/*
 * Wraps GetUserData with a status flag and an optional error list.
 */
package com.ixtevia.app.rest.partnership_api.models

data class GetUserResponse(
    val data: GetUserData,
    val status: Boolean,
    val errors: List<String>?
)

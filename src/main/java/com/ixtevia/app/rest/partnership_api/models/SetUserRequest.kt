/*
 * Holds the name, phone and email for a user request; each defaults to null, so callers may pass
 * any subset.
 */
package com.ixtevia.app.rest.partnership_api.models

data class SetUserRequest(
    val name: String? = null,
    val phone: String? = null,
    val email: String?= null,

)

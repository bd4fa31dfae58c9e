/*
 * Holds user record fields, mostly strings; only role and support may be null.
 */
package com.ixtevia.app.rest.partnership_api.models

data class GetUserData(
    val id: String,
    val role: String?,
    val dealer_1cid: String,
    val name: String,
    val phone: String,
    val email: String,
    val deleted: String,
    val createdon: String,
    val support: Support?
)

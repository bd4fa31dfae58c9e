/*
 * Carries a returned user's fields, every one typed as a string, plus nested Support contact
 * details.
 */
package com.ixtevia.app.rest.partnership_api.models

data class SetUserResponseData(
    val createdon: String,
    val dealer_1cid: String,
    val deleted: String,
    val email: String,
    val id: String,
    val name: String,
    val phone: String,
    val support: Support
)

/*
 * Pairs an email address with a confirmation code, both required strings.
 */
package com.ixtevia.app.rest

data class ConfirmEmailCodeRequest(
    val email: String,
    val confirmation_code: String
)

package com.ixtevia.app.rest

/**
 * Body of the repeater cloud's sign-in request: the address the confirmation code is mailed to.
 */
data class Email(val email: String)

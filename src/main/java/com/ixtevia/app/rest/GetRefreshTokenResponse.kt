/*
 * Wraps TokenResult entries with a count and next and previous strings.
 */
package com.ixtevia.app.rest

data class GetRefreshTokenResponse(
    val count: Int,
    val next: String,
    val previous: String,
    val results: List<TokenResult>
)

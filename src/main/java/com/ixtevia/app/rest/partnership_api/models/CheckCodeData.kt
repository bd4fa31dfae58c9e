/*
 * Holds an access token, a refresh token and a type.
 */
package com.ixtevia.app.rest.partnership_api.models

data class CheckCodeData(
        val accessToken: String,
        val refreshToken: String,
        val type: String
)

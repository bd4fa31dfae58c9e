/*
 * Holds nullable access token, refresh token and detail, so any may be missing.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

data class TokenResult(val accessToken: String?, val refreshToken: String?, @SerializedName(value = "detail") val detail: String?)

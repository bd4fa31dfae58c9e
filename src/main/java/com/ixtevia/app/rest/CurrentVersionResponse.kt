/*
 * Wraps a status flag with a nested version string, whose wrapper data may be null.
 */
package com.ixtevia.app.rest

data class CurrentVersionResponse(
    val status: Boolean,
    val data: Version?
) {
    data class Version(
        val version: String
    )
}

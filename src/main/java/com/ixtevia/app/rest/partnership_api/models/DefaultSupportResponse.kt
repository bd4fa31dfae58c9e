/*
 * Pairs a status flag with SupportData, both required non-null properties.
 */
package com.ixtevia.app.rest.partnership_api.models

data class DefaultSupportResponse(
        val data: SupportData,
        val status: Boolean
)

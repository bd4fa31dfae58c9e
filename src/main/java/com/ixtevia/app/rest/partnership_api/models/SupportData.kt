/*
 * Wraps a single Support object under one support field.
 */
package com.ixtevia.app.rest.partnership_api.models

data class SupportData(
    val support: Support
)

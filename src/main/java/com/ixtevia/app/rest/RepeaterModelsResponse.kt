/*
 * Holds a repeater model list reply: a count, untyped nullable next and previous fields, and the
 * models.
 */
package com.ixtevia.app.rest

data class RepeaterModelsResponse(
    val count: Int,
    val next: Any?,
    val previous: Any?,
    val results: List<RepeaterModel>
)

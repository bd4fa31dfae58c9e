package com.ixtevia.app.states.models

/**
 * Configuration of the cells service.
 */
data class CellsServiceConfigEntity(
	val autoUpdate: Boolean
)

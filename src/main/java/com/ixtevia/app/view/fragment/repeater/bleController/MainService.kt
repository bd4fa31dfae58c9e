/*
 * Holds a service UUID, its characteristics by property, and up to two descriptors.
 */
package com.ixtevia.app.view.fragment.repeater.bleController

data class MainService(
    val serviceUUID : String,
    val characteristic : TypeChar,
    val descriptorFirst : String,
    val descriptorSecond : String? = null
)

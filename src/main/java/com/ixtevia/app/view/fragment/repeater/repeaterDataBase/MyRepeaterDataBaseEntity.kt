/*
 * Holds the data for one repeater model: its supported frequencies, maximum DL and UL values,
 * output power and a name, each of which may be null.
 */
package com.ixtevia.app.view.fragment.repeater.repeaterDataBase

data class MyRepeaterDataBaseEntity(
    val model: String? = null,
    val supportedFrequency: List<FrequencyName>? = null,
    val maxDlValue: Int? = null,
    val maxUlValue: Int? = null,
    val maxOutputPower: Int? = null,
    val name: String? = null,
)

/*
 * Carries one list entry's values as a data class, so equality, hashing and copy cover every
 * constructor property.
 */
package com.ixtevia.app.view.fragment.complex.result

/**
 * All parameters have defaults, so an empty instance is valid; id, isRecommended, isHiPower and
 * isOptimal are var and can change after construction, while isMaxGain is set only through the
 * constructor or copy.
 */
data class RepeaterListModel(
    var id: Int = 0,
    val title: String? = null,
    val image: String? = null,
    val price: String? = null,
    val link1: String? = null,
    val link2: String? = null,
    val link3: String? = null,
    val f800: Boolean = false,
    val f900: Boolean = false,
    val f1800: Boolean = false,
    val f2100: Boolean = false,
    val f2300: Boolean = false,
    val f2600: Boolean = false,
    val countryHouse1: Short? = null,
    val countryHouse2: Short? = null,
    val apartment: Short? = null,
    val office: Short? = null,
    val building: Short? = null,
    val automobile: Short? = null,
    val yacht: Short? = null,
    val elevator: Short? = null,
    val trailerurban: Short? = null,
    val trailerrural: Short? = null,
    val underground: Short? = null,
    val outdoor: Short? = null,
    val gain: Short? = null,
    val ratioLow: Short? = null,
    val ratioMedium: Short? = null,
    val ratioHigh: Short? = null,
    var isRecommended : Boolean = false,
    var isHiPower: Boolean = false,
    var isOptimal: Boolean = false,
    // Marks the model with the highest gain in the result list.
    val isMaxGain: Boolean = false
)

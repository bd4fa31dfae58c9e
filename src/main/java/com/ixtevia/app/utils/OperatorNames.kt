/*
 * Turns operator names taken from SIM and network data into the Russian names the app displays.
 */
package com.ixtevia.app.utils

/**
 * Latin spellings of Russian operators' names, as SIMs and networks report them, with the
 * Russian names the app shows (as in Const.mnc).
 */
private val ruOperatorNames = listOf(
    "megafon" to "МегаФон",
    "beeline" to "Билайн",
    "rostelecom" to "Ростелеком",
    "motiv" to "МОТИВ",
    "mts" to "МТС",
)

/**
 * The operator name in Russian: a known Latin name is replaced, anything else stays; null for
 * null or blank.
 */
fun String?.toRuUnSafe(): String? {
    val name = this?.trim()
    if (name.isNullOrEmpty()) return null
    // Only the letters of the lower-cased name are compared, by prefix, so "MegaFon RUS" and
    // "Mega-Fon" both become МегаФон. The first matching entry wins.
    val key = name.lowercase().filter { it.isLetter() }
    return ruOperatorNames.firstOrNull { key.startsWith(it.first) }?.second ?: name
}

/** Like [toRuUnSafe], but an empty string instead of null. */
fun String?.toRuSafe(): String = toRuUnSafe() ?: ""

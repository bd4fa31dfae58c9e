/*
 * Formats a nullable price as a whole number for display.
 */
package com.ixtevia.app.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/**
 * A price in roubles with its thousands split by spaces: 12990.0 -> "12 990". No price gives "".
 */
fun Double?.getFormattedPriceWithSpaces(): String {
    val price = this ?: return ""
    val symbols = DecimalFormatSymbols().apply { groupingSeparator = ' ' }
    // The pattern has no decimal places, so the price is rounded with DecimalFormat's default
    // half-even mode: 12990.5 gives "12 990".
    return DecimalFormat("#,##0", symbols).format(price)
}

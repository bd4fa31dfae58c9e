/*
 * Formats and colours speed values and converts floats between pixels and density units with the
 * system display density.
 */
package com.ixtevia.app.ext

import android.content.Context
import android.content.res.Resources

import com.ixtevia.app.R

import kotlin.math.roundToInt

fun Double.speedToString(): String {
    if (this == 0.0) return "0"
    return try {
        // Values below 10 keep one decimal, so 7.26 gives "7.3" in the default locale, while 12.6
        // rounds to "13".
        if (this < 10.0) {
            return "%,.1f".format(this)
        }
        roundToInt().toString()
    } catch (_: Throwable) {
        roundToInt().toString()
    }
}

fun Double.speedColor(context: Context): Int {
    // Thresholds are inclusive: 1.0 is bad, 25.0 is norm, 25.1 is good.
    return when {
        this <= 1 -> context.theme.getThemeAttribute(R.attr.bad).data
        this <= 25 -> context.theme.getThemeAttribute(R.attr.norm).data
        else -> context.theme.getThemeAttribute(R.attr.good).data
    }
}

val Float.dp: Float get() = run { this / Resources.getSystem().displayMetrics.density }
val Float.px: Float get() = run { this * Resources.getSystem().displayMetrics.density }

/*
 * Map Int and Long MIN_VALUE and MAX_VALUE to null, and convert between px and dp with the system
 * display density: dp divides, px multiplies, both truncating toward zero.
 */
package com.ixtevia.app.ext

import android.content.res.Resources

fun Int.checkUnknown(): Int? {
    return this.run {
        when {
            this == Int.MIN_VALUE -> null
            this == Int.MAX_VALUE -> null
            else -> this
        }
    }
}
fun Long.checkUnknown(): Long? {
    return this.run {
        when {
            this == Long.MAX_VALUE -> null
            this == Long.MIN_VALUE -> null
            else -> this
        }
    }
}
val Int.dp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Int.px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

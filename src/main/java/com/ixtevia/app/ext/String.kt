/*
 * Small text helpers: an e-mail check, a test that treats null as false, and bolding the first
 * occurrence of a substring.
 */
package com.ixtevia.app.ext

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Patterns

/**
 * Leading and trailing spaces are trimmed before matching, so an address typed with stray spaces
 * still passes.
 */
fun String.isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(trim()).matches()

/** True when [value] is null or false. */
fun isFalseOrEmpty(value: Boolean?): Boolean = value != true

/**
 * [text] with its first occurrence of [value] in bold.
 */
fun boldText(text: String, value: String): SpannableString {
    val spannable = SpannableString(text)
    val start = text.indexOf(value)
    // If value is not found, indexOf gives -1 and the text is returned unstyled.
    if (start >= 0) {
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

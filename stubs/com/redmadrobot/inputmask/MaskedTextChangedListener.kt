// Stand-in for com.redmadrobot.inputmask (input-mask-android, not served): applies a phone mask
// such as "+7 ([000]) [000]-[00]-[00]" to an EditText while the user types. Only what the app
// calls: installOn(editText, mask, listener) and ValueListener. In a mask, [0...] slots take one
// digit each and everything outside brackets is written as is.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MaskedTextChangedListener private constructor(
    private val field: EditText,
    mask: String,
    private val valueListener: ValueListener?,
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    /** The mask as a list of slots: null is a digit slot, a char is written as is. */
    private val slots: List<Char?> = buildList {
        var inBrackets = false
        for (c in mask) {
            when {
                c == '[' -> inBrackets = true
                c == ']' -> inBrackets = false
                // Any character inside brackets becomes one required digit slot in this stub, and
                // curly braces are copied as plain text. In input-mask-android only 0 means a
                // required digit, while 9 is an optional digit, A a letter and _ a letter or
                // digit, and characters in curly braces also go into the extracted value.
                inBrackets -> add(null)
                else -> add(c)
            }
        }
    }

    /** The fixed start of the mask ("+7 ("), dropped from the text before its digits are read. */
    private val prefix: String = slots.takeWhile { it != null }.joinToString("")

    private var editing = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (editing || s == null) return
        val digits = digitsOf(s.toString())
        val formatted = format(digits)
        if (formatted != s.toString()) {
            editing = true
            field.setText(formatted)
            field.setSelection(formatted.length)
            editing = false
        }
        val extracted = digits.take(slots.count { it == null })
        valueListener?.onTextChanged(extracted.length == slots.count { it == null }, extracted, formatted)
    }

    private fun digitsOf(text: String): String {
        val compactPrefix = prefix.filter { it == '+' || it.isDigit() }
        val rest = when {
            text.startsWith(prefix) -> text.removePrefix(prefix)
            compactPrefix.isNotEmpty() && text.startsWith(compactPrefix) -> text.removePrefix(compactPrefix)
            else -> text
        }
        return rest.filter { it.isDigit() }
    }

    /** Writes the digits into the slots; fixed characters are written up to the last digit. */
    private fun format(digits: String): String {
        if (digits.isEmpty()) return ""
        val out = StringBuilder()
        var i = 0
        for (slot in slots) {
            if (slot == null) {
                if (i == digits.length) break
                out.append(digits[i++])
            } else {
                if (i == digits.length && out.length >= prefix.length) break
                out.append(slot)
            }
        }
        return out.toString()
    }

    companion object {
        fun installOn(field: EditText, primaryFormat: String, valueListener: ValueListener?): MaskedTextChangedListener {
            val listener = MaskedTextChangedListener(field, primaryFormat, valueListener)
            field.addTextChangedListener(listener)
            return listener
        }
    }
}

/*
 * Maps a state number to a text colour each time setState runs; the state is not stored, and the
 * default style textViewStyle keeps normal TextView styling.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ixtevia.app.R

/**
 * A label with three states, coloured: 0 normal (green), 1 alarm (red), 2 off (grey).
 */
class TextViewThreeStates @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setState(state: Int) {
        // Any value other than 0 or 1, not only 2, gets ind_null.
        val color = when (state) {
            0 -> R.color.good
            1 -> R.color.red
            else -> R.color.ind_null
        }
        setTextColor(ContextCompat.getColor(context, color))
    }
}

/*
 * Each assignment to state sets the image level, for a drawable that reacts to levels, and a
 * matching tint through setColorFilter.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.ixtevia.app.R

/**
 * An indicator with a numbered state (a repeater band's DL status): 0 normal, 1 overload, 2 off,
 * 3 protective shutdown, 4 overload with reduced gain. The state is the image level and picks
 * the tint.
 */
class ImageViewSeveralStates @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var state: Int = 0
        set(value) {
            field = value
            setImageLevel(value)
            // Example: state 3 gives level 3 and red; 2 and any number not listed fall to
            // ind_null. Until state is first assigned no tint is applied, since the initial value
            // does not run the setter.
            val color = when (value) {
                0 -> R.color.good
                1, 3 -> R.color.red
                4 -> R.color.orange
                else -> R.color.ind_null
            }
            setColorFilter(ContextCompat.getColor(context, color))
        }
}

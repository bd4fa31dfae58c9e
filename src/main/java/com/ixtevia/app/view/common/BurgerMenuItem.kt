/*
 * Inflates the item layout into itself, reads the formTitle attribute into the title text, and
 * marks the whole view clickable and focusable.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtevia.app.R
import com.ixtevia.app.databinding.BurgerMenuItemBinding

/**
 * One entry of the burger menu (burger_menu_item); its title, read by the menu from tv_title,
 * comes from the layout's formTitle.
 */
class BurgerMenuItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = BurgerMenuItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        // defStyleAttr is passed through so a theme style can also supply formTitle; without the
        // attribute getString returns null and the title stays empty.
        val a = context.obtainStyledAttributes(attrs, R.styleable.BurgerMenuItem, defStyleAttr, 0)
        try {
            binding.tvTitle.text = a.getString(R.styleable.BurgerMenuItem_formTitle)
        } finally {
            a.recycle()
        }
        // Making the root clickable and focusable lets the whole row take taps and keyboard focus,
        // not only the title.
        isClickable = true
        isFocusable = true
    }
}

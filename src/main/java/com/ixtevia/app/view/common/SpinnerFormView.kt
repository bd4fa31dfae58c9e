/*
 * A form row that inflates its layout into itself and styles it from XML attributes: the title
 * text, the row background and the shape behind the field.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixtevia.app.R
import com.ixtevia.app.databinding.SpinnerFormBinding

class SpinnerFormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        val binding = SpinnerFormBinding.inflate(LayoutInflater.from(context), this)
        val styledAttrs = context.theme.obtainStyledAttributes(
            attrs, R.styleable.SpinnerFormView, 0, 0
        )
        try {
            binding.tvTitle.text = styledAttrs.getString(R.styleable.SpinnerFormView_formTitle)
            // Without formBackground the row falls back to white, and without formShape the inner
            // background uses the gray input drawable.
            setBackgroundResource(
                styledAttrs.getResourceId(
                    R.styleable.SpinnerFormView_formBackground,
                    R.color.white
                )
            )
            binding.vBg.setBackgroundResource(
                styledAttrs.getResourceId(
                    R.styleable.SpinnerFormView_formShape,
                    R.drawable.input_form_bg_gray
                )
            )
        } finally {
            // Runs in finally so the TypedArray is returned even if applying an attribute throws.
            styledAttrs.recycle()
        }
    }
}

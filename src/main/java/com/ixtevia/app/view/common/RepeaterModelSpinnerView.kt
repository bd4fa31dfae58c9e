/*
 * Builds the chooser by inflating its view binding into this layout, then reads the styled
 * attributes once, at construction, to fill the title.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtevia.app.R
import com.ixtevia.app.databinding.RepeaterModelSpinnerBinding

/**
 * The repeater model chooser (repeater_model_spinner): a titled spinner; the title comes from the
 * layout's formTitle.
 */
class RepeaterModelSpinnerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as parent, so the layout's views sit directly under this
     * ConstraintLayout.
     */
    private val binding = RepeaterModelSpinnerBinding.inflate(LayoutInflater.from(context), this)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RepeaterModelSpinnerView, defStyleAttr, 0)
        try {
            // A tag without formTitle gives null here, which leaves the title empty.
            binding.tvTitle.text = a.getString(R.styleable.RepeaterModelSpinnerView_formTitle)
        } finally {
            // The TypedArray must be recycled even when reading fails, hence the finally.
            a.recycle()
        }
    }
}

/*
 * Inflates input_form into itself, then applies the styled attributes once in init; nothing is
 * reapplied after construction.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtevia.app.R
import com.ixtevia.app.databinding.InputFormBinding

/**
 * A titled text field (input_form): the title, hint, input type, lines and backgrounds come from
 * the layout's attributes. The screens find editText and iv_alert inside it; iv_alert shown is the
 * field's error state.
 */
class InputFormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = InputFormBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Every attribute is optional: without formTitle or formHint the text stays empty,
        // formInputType falls back to plain text.
        val a = context.obtainStyledAttributes(attrs, R.styleable.InputFormView, defStyleAttr, 0)
        try {
            binding.tvTitle.text = a.getString(R.styleable.InputFormView_formTitle)
            binding.editText.hint = a.getString(R.styleable.InputFormView_formHint)
            binding.editText.inputType =
                a.getInt(R.styleable.InputFormView_formInputType, InputType.TYPE_CLASS_TEXT)
            // hasValue keeps the layout's own minLines when the attribute is absent, rather than
            // forcing 1.
            if (a.hasValue(R.styleable.InputFormView_formLines)) {
                binding.editText.minLines = a.getInt(R.styleable.InputFormView_formLines, 1)
            }
            // The outer background defaults to the white colour resource, the inner vBg shape to
            // the grey input background.
            setBackgroundResource(a.getResourceId(R.styleable.InputFormView_formBackground, R.color.white))
            binding.vBg.setBackgroundResource(
                a.getResourceId(R.styleable.InputFormView_formShape, R.drawable.input_form_bg_gray)
            )
        } finally {
            // recycle in finally returns the TypedArray even if a lookup throws.
            a.recycle()
        }
    }
}

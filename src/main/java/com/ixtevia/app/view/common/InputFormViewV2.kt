/*
 * Inflates input_form_v2 into itself and applies three optional attributes once, in init.
 */
package com.ixtevia.app.view.common

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixtevia.app.R
import com.ixtevia.app.databinding.InputFormV2Binding

/**
 * A material text field with a send button beside it (input_form_v2); hint, button text and input
 * type come from the layout's attributes. The screens find enter_text_et and send_code_btn in it.
 */
class InputFormViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = InputFormV2Binding.inflate(LayoutInflater.from(context), this)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.InputFormViewV2, defStyleAttr, 0)
        try {
            // The hint goes on the enclosing input layout rather than the EditText; a missing
            // attribute leaves the hint and the button text null.
            binding.enterEmailEtLayout.hint = a.getString(R.styleable.InputFormViewV2_formHint)
            binding.sendCodeBtn.text = a.getString(R.styleable.InputFormViewV2_formButtonText)
            // Without formInputType the field takes plain text.
            binding.enterTextEt.inputType =
                a.getInt(R.styleable.InputFormViewV2_formInputType, InputType.TYPE_CLASS_TEXT)
        } finally {
            // In finally, so the TypedArray is returned even if a lookup throws.
            a.recycle()
        }
    }
}

/*
 * Copies each distinct email value from the send-measurements store into the fragment's email
 * input.
 */
package com.ixtevia.app.view.fragment.complex

import androidx.appcompat.widget.AppCompatEditText

import com.ixtevia.app.R
import com.ixtevia.app.states.pages.SendMeasurementsState

import kotlinx.coroutines.reactive.collect

internal suspend fun SendMeasurementsFragment.collectEmail() {
    SendMeasurementsState.store.behavior.map(EmailMapper)
        .distinctUntilChanged()
        .collect { email ->
            val emailInput = binding.ifEmail.findViewById<AppCompatEditText>(R.id.editText)
            // Fills only an empty field with a non-blank email, so text the user typed is never
            // overwritten.
            if (emailInput.text.isNullOrBlank() && !email.isNullOrBlank()) {
                emailInput.setText(email)
            }
        }
}

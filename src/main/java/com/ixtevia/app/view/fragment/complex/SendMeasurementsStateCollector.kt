/*
 * Redraws the send-measurements form from each state. It toggles an alert icon for each invalid
 * field and enables the send button only when the whole form is valid. The shared firstStart flag
 * lets the first state be skipped if it equals the state the fragment already had.
 */
package com.ixtevia.app.view.fragment.complex

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.ixtevia.app.R
import com.ixtevia.app.ext.isEmail
import com.ixtevia.app.states.pages.SendMeasurementsState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.FlowCollector
import kotlin.text.isBlank

class SendMeasurementsStateCollector(
    private val firstStart: AtomicBoolean,
    private val currentValue: SendMeasurementsState?,
    private val fragment: SendMeasurementsFragment,
) : FlowCollector<SendMeasurementsState> {
    override suspend fun emit(value: SendMeasurementsState) {
        // Skips only while firstStart is set and the state equals currentValue. For example, if
        // the first emission matches currentValue, nothing is redrawn; from the second emission
        // on, every state is redrawn.
        if (!firstStart.get() || value != currentValue) {
            // Сначала мы следим за валидностью текстовых полей
            fragment.binding.ifEmail.findViewById<AppCompatImageView>(R.id.iv_alert).visibility =
                if (!value.email.isEmail()) View.VISIBLE else View.GONE
            fragment.binding.ifFio.findViewById<AppCompatImageView>(R.id.iv_alert).visibility =
                if (value.name.isBlank()) View.VISIBLE else View.GONE
            fragment.binding.ifPhone.findViewById<AppCompatImageView>(R.id.iv_alert).visibility =
                if (value.phone.isBlank()) View.VISIBLE else View.GONE
            fragment.binding.ifAddress.findViewById<AppCompatImageView>(R.id.iv_alert).visibility =
                if (value.address.isBlank()) View.VISIBLE else View.GONE
            // The type field checks placeType for non-partners and target for partners.
            fragment.binding.ifType.findViewById<AppCompatImageView>(R.id.iv_alert).visibility =
                if ((!fragment.isPartner && value.placeType.isBlank()) || (fragment.isPartner && value.target.isBlank())) View.VISIBLE else View.GONE
            // A partner with a blank placeType but a set target passes. A non-partner needs
            // placeType, and any user needs consent and no load in progress.
            if (!value.loading &&
                value.name.isNotBlank() &&
                value.phone.isNotBlank() &&
                value.email.isEmail() &&
                value.address.isNotBlank() &&
                value.personalDataCheck && (fragment.isPartner || value.placeType.isNotBlank()) &&
                (!fragment.isPartner || value.target.isNotBlank())
            ) {
                // A fresh click listener is attached on each valid state.
                fragment.binding.ivSendBtn.alpha = 1f
                fragment.binding.ivSendBtn.setOnClickListener(
                    SendMeasurementsClickListener(
                        fragment = fragment
                    )
                )
            } else {
                // The button is dimmed and its listener is removed, so taps do nothing.
                fragment.binding.ivSendBtn.alpha = 0.3f
                fragment.binding.ivSendBtn.setOnClickListener(null)
            }
        }
        // Cleared after the first emission, whether or not that emission was drawn.
        if (firstStart.get()) {
            firstStart.set(false)
        }
    }

}

package com.ixtevia.app.view.fragment.complex

import com.ixtevia.app.R
import com.ixtevia.app.enums.Roles
import com.ixtevia.app.states.pages.SendMeasurementsState
import kotlinx.coroutines.flow.FlowCollector

class SendMeasurementsRoleCollector(
    private val fragment: SendMeasurementsFragment,
) : FlowCollector<String?> {
    /**
     * Every role change resets the personal-data consent and the checkbox icon, and reloads name
     * and email, falling back to empty strings when unset.
     */
    override suspend fun emit(value: String?) {
        SendMeasurementsState.store.onNext(
            fragment.currentState.copy(
                personalDataCheck = false,
                name = fragment.burgerMenuViewModel.name.value ?: "",
                email = fragment.burgerMenuViewModel.email.value ?: ""
            )
        )
        fragment.binding.ivCheckbox.setImageResource(R.drawable.ic_checkbox_f)
        fragment.isPartner = fragment.burgerMenuViewModel.currentRole == Roles.PARTNER
        fragment.updateSpinnerAdapter(fragment.isPartner)
        // Without a session id the place is left as it was; spinner and partner flag are already
        // updated by this point.
        val sessionId = fragment.sendSessionId?.firstOrNull() ?: return
        val place = fragment.burgerMenuViewModel.getPlaceBySessionId(sessionId)
        // Only partners get the session's place; other roles keep the place already stored.
        if (fragment.isPartner) {
            SendMeasurementsState.store.onNext(
                fragment.currentState.copy(
                    placeType = place ?: ""
                )
            )
        }
    }
}

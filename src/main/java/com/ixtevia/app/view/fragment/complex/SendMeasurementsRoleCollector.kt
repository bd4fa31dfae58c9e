/*
 * Reacts to each role change by rewriting the form's state from the account data in the burger
 * menu view model. It then syncs the fragment's partner flag and spinner. For partners, it also
 * fills the place type from the first send session.
 */
package com.ixtevia.app.view.fragment.complex

import com.ixtevia.app.R
import com.ixtevia.app.enums.Roles
import com.ixtevia.app.states.pages.SendMeasurementsState
import kotlinx.coroutines.flow.FlowCollector

class SendMeasurementsRoleCollector(
    private val fragment: SendMeasurementsFragment,
) : FlowCollector<String?> {
    /**
     * Every role change resets the personal-data consent and the checkbox icon, and fills name
     * and email from the account only where the form has none.
     */
    override suspend fun emit(value: String?) {
        // Partner name and login are always replaced. Login prefers the phone, then the login,
        // then an empty string.
        SendMeasurementsState.store.onNext(
            fragment.currentState.copy(
                personalDataCheck = false,
                name = fragment.currentState.name.ifBlank { fragment.burgerMenuViewModel.name.value ?: "" },
                email = fragment.currentState.email.ifBlank { fragment.burgerMenuViewModel.email.value ?: "" },
                partnerName = fragment.burgerMenuViewModel.name.value ?: "",
                partnerLogin = fragment.burgerMenuViewModel.phone ?: fragment.burgerMenuViewModel.login ?: ""
            )
        )
        fragment.binding.ivCheckbox.setImageResource(R.drawable.ic_checkbox_f)
        // Partner status comes from the view model's currentRole, not from the emitted string.
        fragment.isPartner = fragment.burgerMenuViewModel.currentRole == Roles.PARTNER
        fragment.updateSpinnerAdapter(fragment.isPartner)
        // With no session id, the update stops here and placeType keeps its value.
        val sessionId = fragment.sendSessionId?.firstOrNull() ?: return
        val place = fragment.burgerMenuViewModel.getPlaceBySessionId(sessionId)
        if (fragment.isPartner) {
            // Reads currentState again so the values pushed above are kept, and a missing place
            // clears the type.
            SendMeasurementsState.store.onNext(
                fragment.currentState.copy(
                    placeType = place ?: ""
                )
            )
        }
    }
}

/*
 * Reacts to each role emission by clearing the fragment's floor, purpose, wall-material and
 * checked-item selections. It then shows the partner or regular container and refreshes the start
 * button.
 */
package com.ixtevia.app.view.fragment.complex.start

import android.view.View
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.enums.Roles
import com.ixtevia.app.ext.Nullable
import kotlinx.coroutines.flow.FlowCollector

internal class ComplexStartRoleCollector(
    private val fragment: ComplexStartFragment,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // The role comes from the view model's currentRole, not from the emitted value.
        fragment.isPartner = fragment.burgerMenuViewModel.currentRole == Roles.PARTNER
        fragment.selectedFloor = null
        fragment.selectedPurposes.clear()
        fragment.selectedWallMaterials.clear()
        ComplexStartFragment.checkedItem.onNext(Nullable())

        if (!fragment.isPartner) {
            fragment.binding.partnerContainer.visibility = View.GONE
            fragment.binding.regularContainer.visibility = View.VISIBLE
        } else {
            fragment.binding.regularContainer.visibility = View.GONE
            fragment.binding.partnerContainer.visibility = View.VISIBLE
            // Partners start with the OTHER place already checked, where regular users start with
            // nothing checked.
            ComplexStartFragment.checkedItem.onNext(Nullable(ComplexSessionEntity.PLACE.OTHER("")))
            fragment.setupPartnerViews()
        }
        // Runs last, so the button state reflects the reset selections and the chosen layout.
        fragment.updateStartButtonState()
    }
}

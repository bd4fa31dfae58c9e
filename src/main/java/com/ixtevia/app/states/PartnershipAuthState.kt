package com.ixtevia.app.states

import com.ixtevia.app.core.Store

data class PartnershipAuthState(
    val partnerNumber: String? = null,
    val isAuth: Boolean = false,
    val isSessionAuth: Boolean = false,
    val isLoading: Boolean = false,
    // Set when the partner's data changed on the server and the screens must load it again.
    val isReloadRequired: Boolean = false,
    ) {
    companion object {
        /**
         * Starts signed out, with no partner number and no session.
         */
        val store = Store(
            default = PartnershipAuthState()
        )
    }
}

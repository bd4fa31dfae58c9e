package com.ixtevia.app.states

import com.ixtevia.app.core.Store

data class PartnershipAuthState(
    val partnerNumber: String? = null,
    val isAuth: Boolean = false,
    val isSessionAuth: Boolean = false,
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

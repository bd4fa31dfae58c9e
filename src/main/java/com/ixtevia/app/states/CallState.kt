/*
 * Holds whether a call is active, in a shared store that starts with no call active.
 */
package com.ixtevia.app.states

import com.ixtevia.app.core.Store

data class CallState(
    val callIsActive: Boolean,
) {
    companion object {
        val store = Store(
            default = CallState(
                callIsActive = false,
            )
        )
    }
}

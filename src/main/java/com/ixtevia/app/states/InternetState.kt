/*
 * Holds two internet flags in a shared store, and both are true until something updates them.
 */
package com.ixtevia.app.states

import com.ixtevia.app.core.Store

data class InternetState(
    val internetIsActive: Boolean = true,
    val internetConnection: Boolean = true,
) {
    companion object {
        val store = Store(
            default = InternetState()
        )
    }
}

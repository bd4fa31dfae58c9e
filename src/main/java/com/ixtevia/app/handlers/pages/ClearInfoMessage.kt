/*
 * Clears the map page's info message, emitting a new state only when a message is set.
 */
package com.ixtevia.app.handlers.pages

import com.ixtevia.app.core.Store
import com.ixtevia.app.states.pages.MapPageState

internal suspend fun Store<MapPageState>.clearInfoMessage() {
    if (value!!.infoMessage != null)
        onNext(
            value!!.copy(
                infoMessage = null
            )
        )
}

/*
 * Shows the no-towers-found text as the info message, leaving the loading flag unchanged.
 */
package com.ixtevia.app.handlers.pages

import com.ixtevia.app.core.Store
import com.ixtevia.app.states.pages.MapPageState

internal suspend fun Store<MapPageState>.showNoTowersMessage() {
    onNext(
        value!!.copy(
            infoMessage = MapPageState.NoTowersFound().message
        )
    )
}

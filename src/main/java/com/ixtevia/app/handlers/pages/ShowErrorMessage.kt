/*
 * Publishes a copy of the map page state with loading off and the given error text shown.
 */
package com.ixtevia.app.handlers.pages

import com.ixtevia.app.core.Store
import com.ixtevia.app.states.pages.MapPageState

internal suspend fun Store<MapPageState>.showErrorMessage(errorMessage: String) {
    onNext(
        value!!.copy(
            isLoading = false,
            infoMessage = errorMessage
        )
    )
}

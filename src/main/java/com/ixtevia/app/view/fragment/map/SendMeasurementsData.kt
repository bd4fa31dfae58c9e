/*
 * Sends one save request over the event bus and suspends the caller until the single reply comes
 * back. That reply either routes to the saved session or opens an alert.
 */
package com.ixtevia.app.view.fragment.map

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.LitePageHandler
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.complex.ComplexHistoryFragment

/**
 * The map footer's "send measurements": saves the device's current cells to the history as the
 * monitor does and opens the saved session; without cells the reason is shown.
 */
internal suspend fun BaseFragment.sendMeasurementsData() {
    // Only a Result or an Error acts. Any other reply is dropped. An Error whose throwable has no
    // message still opens the dialog, with empty text.
    when (val result = EventBus.sendAwait(LitePageHandler.SaveToHistoryEvent())) {
        is LitePageHandler.SaveToHistoryEvent.Result ->
            EventBus.send(RouteEvent.Add(ComplexHistoryFragment.routeParams(result.sessionId)))
        is EventBus.Event.Error ->
            activity?.showAlertDialog(message = result.throwable.message ?: "", actionMessage = "Хорошо")
        else -> Unit
    }
}

/*
 * Opens the send-measurements flow once for the current session, the first time the fragment's
 * view lifecycle reaches STARTED. repeatOnLifecycle reruns its block on every start and keeps
 * suspending until the view lifecycle is destroyed, so a local flag stops later starts from
 * routing again. If the session's measurements were already sent, a confirmation dialog asks
 * before routing; otherwise it routes straight to the send screen.
 */
package com.ixtevia.app.view.fragment.complex

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.view.activity.showAlertDialog

internal suspend fun ComplexHistoryDetailFragment.sendMeasurementsWhenStarted() {
    // Local to this call, so it is shared across every rerun of the block below but resets if the
    // function is called again.
    var isOnCreateViewWorked = false

    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Reruns after a stop and restart end here and do nothing.
        if (isOnCreateViewWorked) return@repeatOnLifecycle
        else
            try {
                // Both !! throw if the store holds no value or there is no current session; the
                // finally below still marks the work as done.
                val currentSessionId =
                    (ComplexPageState.store.value!! as ComplexPageState).currentSessionData!!.sessionId

                val currentSession = DbManager.dataBase.complexDao().getSessionsById(currentSessionId)
                // if measurements is already send, show the alert dialog
                if (currentSession.isMeasurementsSend) {
                    activity?.showAlertDialog(
                        message = "Эти замеры уже отправлены. Хотите отправить их повторно?",
                        actionMessage = "Да",
                        rejectMessage = "Нет",
                    ) { confirm ->
                        if (confirm)
                            // Declining the dialog leaves the user on this screen without routing.
                            EventBus.send(
                                RouteEvent.Add(
                                    SendMeasurementsFragment.routeParams(
                                        currentSessionId
                                    )
                                )
                            )
                    }
                } else // otherwise open the send measurements screen
                    EventBus.send(
                        RouteEvent.Add(
                            SendMeasurementsFragment.routeParams(
                                currentSessionId
                            )
                        )
                    )
            } finally {
                // Set in finally so that an attempt that threw is not retried on the next start.
                isOnCreateViewWorked = true
            }
    }
}

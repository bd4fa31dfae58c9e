package com.ixtevia.app.view.fragment.complex.steps

import android.util.Log
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.view.fragment.complex.result.ComplexResultFragment

/**
 * Closes the most recent session and opens its result screen in place of the steps screen.
 */
internal suspend fun finishComplexSession() {
    val sessionId = DbManager.dataBase.complexDao().getLastSession()
    // The session must be finished before the result route is sent, so that screen reads a closed
    // session.
    DbManager.dataBase.complexDao().finishSession(sessionId)
    Log.d("TEST", "sessionId: $sessionId")
    EventBus.send(
        RouteEvent.Replace(
            ComplexResultFragment.routeParams(
                sessionId
            )
        )
    )
}

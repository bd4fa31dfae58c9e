package com.ixtevia.app.view.fragment.complex.steps

import android.util.Log
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import kotlinx.coroutines.delay

/**
 * Forces the upload phase of the speed test to stop after one minute.
 *
 * Waits 60 seconds, then marks the test as complete, detaches the upload listener
 * and sends the completion events to the EventBus.
 */
suspend fun ComplexStepsPartnerFragment.forceSpeedTestCompletion() {
    // Cancelling the coroutine during this delay skips the forced completion entirely.
    delay(60_000) // Wait one minute before forcing completion.
    Log.d("TEST", "forceCompletion")
    // Set before the events so a later upload onCompletion sees the flag and does not send Finish
    // again.
    isTestComplete = true
    try {
        // Both paths send the same Finish events, so the page always finishes.
        speedTestSocket.removeSpeedTestListener(uploadSpeedTestListener) // Remove the listener to prevent further callbacks.
        EventBus.send(SpeedTestPageHandler.Upload.Finish())
        EventBus.send(SpeedTestPageHandler.Finish(null, true))
    } catch (e: ArrayIndexOutOfBoundsException) {
        EventBus.send(SpeedTestPageHandler.Upload.Finish())
        EventBus.send(SpeedTestPageHandler.Finish(null, true))
    }
}

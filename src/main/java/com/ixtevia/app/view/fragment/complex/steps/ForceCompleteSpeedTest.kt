/*
 * Runs as the fallback ending of a speed test. UploadSpeedTestListener cancels this job when the
 * upload finishes, and that cancellation stops it inside delay before anything is sent.
 */
package com.ixtevia.app.view.fragment.complex.steps

import android.util.Log
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import kotlinx.coroutines.delay

// принудительное завершение теста по таймауту
internal suspend fun forceCompleteSpeedTest(
    fragment: ComplexStepsFragment
) {
    // The 60 s wait is counted from launch, which happens at the same time as the ping and
    // download start.
    delay(60_000L)

    Log.d("TEST", "forceCompletion")
    fragment.isTestComplete = true

    try {
        fragment.speedTestSocket
            .removeSpeedTestListener(fragment.uploadSpeedTestListener)

        EventBus.send(SpeedTestPageHandler.Upload.Finish())
        EventBus.send(SpeedTestPageHandler.Finish(isMeasurement = true))
    } catch (_: ArrayIndexOutOfBoundsException) {
        EventBus.send(SpeedTestPageHandler.Upload.Finish())
        EventBus.send(SpeedTestPageHandler.Finish(isMeasurement = true))
    }
}

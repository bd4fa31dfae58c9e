/*
 * Turns speed-test socket callbacks into EventBus page events and ends the test when the upload
 * completes. Completion is guarded by the host's isTestComplete and cancels the timeout job, so a
 * second upload completion sends nothing.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestMode
import fr.bmartel.speedtest.model.SpeedTestError

class UploadSpeedTestListener(
    private val fragment: ComplexStepsHost
) : ISpeedTestListener {

    override fun onCompletion(report: SpeedTestReport?) {
        // The download, cut off at 10 s, still ends on the same socket and reports its end here;
        // only the upload's end finishes the test.
        if (report?.speedTestMode != SpeedTestMode.UPLOAD) return
        fragment.stopMeasurement()
        // If the timeout already set isTestComplete, a late upload end only stops the measurement.
        if (!fragment.isTestComplete) {
            fragment.timeoutSpeedTestJob?.cancel()

            fragment.isTestComplete = true
            try {
                fragment.speedTestSocket
                    .removeSpeedTestListener(this)

                EventBus.send(SpeedTestPageHandler.Upload.Finish())
                EventBus.send(SpeedTestPageHandler.Finish(isMeasurement = true))
            } catch (_: ArrayIndexOutOfBoundsException) {
                EventBus.send(SpeedTestPageHandler.Upload.Finish())
                EventBus.send(SpeedTestPageHandler.Finish(isMeasurement = true))
            }
        }
    }

    override fun onProgress(percent: Float, report: SpeedTestReport?) {
        EventBus.send(
            SpeedTestPageHandler.Upload.Progress(
                percent.toInt(),
                (report?.transferRateBit?.toDouble() ?: 0.0) / 1048576
            )
        )
    }

    override fun onError(speedTestError: SpeedTestError?, errorMessage: String?) {
        // Errors end the page with the message wrapped in a Throwable; isTestComplete and the
        // timeout job are left untouched.
        EventBus.send(
            SpeedTestPageHandler.Finish(
                throwable = Throwable(errorMessage),
                isMeasurement = true
            )
        )
    }
}

package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError

/**
 * Reports upload progress and sends the finish events only once, whether completion or the forced
 * timeout comes first.
 */
class UploadSpeedTestListener(
    private val fragment: ComplexStepsPartnerFragment,
) : ISpeedTestListener {
    override fun onCompletion(report: SpeedTestReport?) {
        // This runs on every completion, even after a forced finish.
        fragment.stopMeasurement() // Stop measurement once the upload completes
        if (!fragment.isTestComplete) {
            fragment.timeoutSpeedTestJob?.cancel()
            fragment.isTestComplete = true
            try {
                fragment.speedTestSocket.removeSpeedTestListener(this)
                EventBus.send(SpeedTestPageHandler.Upload.Finish())
                EventBus.send(SpeedTestPageHandler.Finish(null, true))
            } catch (e: ArrayIndexOutOfBoundsException) {
                EventBus.send(SpeedTestPageHandler.Upload.Finish())
                EventBus.send(SpeedTestPageHandler.Finish(null, true))
            }
        }
    }

    override fun onProgress(percent: Float, report: SpeedTestReport?) {
        val progressPercent = percent.toInt()
        // Bits per second over 1,048,576: 5,242,880 bit/s gives 5.0.
        val progressSpeed = (report?.transferRateBit?.toDouble() ?: 0.0) / (1024 * 1024)
        EventBus.send(SpeedTestPageHandler.Upload.Progress(progressPercent, progressSpeed))
    }

    override fun onError(speedTestError: SpeedTestError?, errorMessage: String?) {
        // Errors leave the listener attached and isTestComplete unchanged.
        EventBus.send(SpeedTestPageHandler.Finish(Throwable(errorMessage), true))
    }
}

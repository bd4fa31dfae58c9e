package com.ixtevia.app.view.fragment.speed

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestMode
import fr.bmartel.speedtest.model.SpeedTestError

/**
 * Слушатель результатов Upload: последний этап теста скорости на экране «Замер скорости».
 * The finish events go out once, whether the upload or the timeout ends the test first.
 */
internal class UploadSpeedTestListener(private val fragment: SpeedFragment) : ISpeedTestListener {

    override fun onCompletion(report: SpeedTestReport?) {
        // The download, cut off at 10 s, still ends on the same socket and reports its end here;
        // only the upload's end finishes the test.
        if (report?.speedTestMode != SpeedTestMode.UPLOAD) return
        if (fragment.isTestComplete) return
        fragment.isTestComplete = true
        fragment.timeoutSpeedTestJob?.cancel()
        fragment.speedTestSocket?.removeSpeedTestListener(this)
        EventBus.send(SpeedTestPageHandler.Upload.Finish())
        EventBus.send(SpeedTestPageHandler.Finish())
    }

    override fun onProgress(percent: Float, report: SpeedTestReport?) {
        EventBus.send(
            SpeedTestPageHandler.Upload.Progress(
                percent.toInt(),
                (report?.transferRateBit?.toDouble() ?: 0.0) / (1024 * 1024)
            )
        )
    }

    override fun onError(speedTestError: SpeedTestError?, errorMessage: String?) {
        fragment.timeoutSpeedTestJob?.cancel()
        EventBus.send(SpeedTestPageHandler.Finish(Throwable(errorMessage), false))
    }
}

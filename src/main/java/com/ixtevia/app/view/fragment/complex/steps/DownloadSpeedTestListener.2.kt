package com.ixtevia.app.view.fragment.complex.steps

import android.util.Log
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import com.ixtevia.app.rest.ServerSettings
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import java.util.Date

class DownloadSpeedTestListener(private val fragment: ComplexStepsPartnerFragment) : ISpeedTestListener {
    override fun onCompletion(report: SpeedTestReport?) {
        EventBus.send(SpeedTestPageHandler.Download.Finish())
        // The download listener is swapped for the upload listener before upload starts, so upload
        // events do not reach this class.
        fragment.speedTestSocket.removeSpeedTestListener(this)
        fragment.speedTestSocket.addSpeedTestListener(fragment.uploadSpeedTestListener)
        EventBus.send(SpeedTestPageHandler.Upload.Start())
        try {
            fragment.speedTestSocket.startFixedUpload(ServerSettings.speedTestUploadUrl, 10000000, 10000)
        } catch (e: Exception) {
            Log.e(object {}.javaClass.enclosingMethod?.name, "Error starting upload: ${e.message}")
            EventBus.send(SpeedTestPageHandler.Finish(Throwable("Upload failed")))
        }
        fragment.startTime = Date().time
    }

    /**
     * Progress past 10 seconds ends the download early; completion then resets startTime for the
     * upload.
     */
    override fun onProgress(percent: Float, report: SpeedTestReport?) {
        if (Date().time - fragment.startTime > 10000) {
            onCompletion(report)
            return
        }
        // Rate in bits per second divided by 1024 twice, e.g. 10485760 bit/s gives 10.0; a null
        // report gives 0.
        EventBus.send(SpeedTestPageHandler.Download.Progress(percent.toInt(), (report?.transferRateBit?.toDouble() ?: 0.0) / 1024 / 1024))
    }

    override fun onError(speedTestError: SpeedTestError, errorMessage: String) {
        EventBus.send(SpeedTestPageHandler.Finish(Throwable(errorMessage), true))
    }
}

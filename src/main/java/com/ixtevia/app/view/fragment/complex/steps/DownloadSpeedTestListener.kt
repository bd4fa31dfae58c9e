/*
 * Runs the download half of a speed test and chains into the upload half, reporting progress and
 * outcomes on the EventBus. On completion it hands the socket to the host's upload listener,
 * announces and starts a fixed upload, and resets the host's startTime. Progress calls stop the
 * task once 10 s have passed since startTime. Any library error ends the whole test.
 */
package com.ixtevia.app.view.fragment.complex.steps

import android.util.Log
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import com.ixtevia.app.rest.ServerSettings
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import java.util.Date

class DownloadSpeedTestListener(private val fragment: ComplexStepsHost) : ISpeedTestListener {
    override fun onCompletion(report: SpeedTestReport?) {
        EventBus.send(SpeedTestPageHandler.Download.Finish())
        // The listener swap has to happen before startFixedUpload, so the upload's callbacks reach
        // uploadSpeedTestListener and not this listener.
        fragment.speedTestSocket.removeSpeedTestListener(this)
        fragment.speedTestSocket.addSpeedTestListener(fragment.uploadSpeedTestListener)
        // Announce the start of the upload phase
        EventBus.send(SpeedTestPageHandler.Upload.Start())
        try {
            fragment.speedTestSocket.startFixedUpload(
                ServerSettings.speedTestUploadUrl, 10000000, 10000
            )
        } catch (e: Exception) {
            Log.e(object {}.javaClass.enclosingMethod?.name, "Error starting upload: ${e.message}")
            // A failed start ends the test with an error, but startTime is still reset below.
            EventBus.send(SpeedTestPageHandler.Finish(Throwable("Upload failed")))
        }
        // This gives the next phase a fresh time origin, counted from here.
        fragment.startTime = Date().time
    }

    override fun onProgress(percent: Float, report: SpeedTestReport?) {
        // Once more than 10 s have passed since startTime, the download is stopped; the library
        // reports the forced stop through onCompletion, which starts the upload on a new socket.
        if (Date().time - fragment.startTime > 10000) {
            fragment.speedTestSocket.forceStopTask()
            return
        }
        // Divides the bit rate by 1,048,576; for example 5,242,880 gives 5.0, and a null report or
        // rate gives 0.0.
        val speedMbps = (report?.transferRateBit?.toDouble() ?: 0.0) / (1024 * 1024)
        // The percent is truncated, so 99.9 is sent as 99.
        EventBus.send(SpeedTestPageHandler.Download.Progress(percent.toInt(), speedMbps))
    }

    override fun onError(speedTestError: SpeedTestError?, errorMessage: String?) {
        // Unlike the upload-start failure, this passes true as the second argument; a null
        // errorMessage produces a Throwable with a null message.
        EventBus.send(SpeedTestPageHandler.Finish(Throwable(errorMessage), true))
    }
}

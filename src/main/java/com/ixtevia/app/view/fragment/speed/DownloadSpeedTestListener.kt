package com.ixtevia.app.view.fragment.speed

import android.util.Log
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import com.ixtevia.app.rest.ServerSettings
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import java.util.Date

/**
 * Слушатель результатов Download.
 * По завершении запускает Upload.
 */
internal class DownloadSpeedTestListener(private val fragment: SpeedFragment) : ISpeedTestListener {

    override fun onCompletion(report: SpeedTestReport?) {
        // Runs both on normal completion and when onProgress stops the phase at 10 seconds.
        // Unsubscribing first stops later download reports from reaching this listener.
        EventBus.send(SpeedTestPageHandler.Download.Finish())

        fragment.speedTestSocket?.removeSpeedTestListener(this)

        fragment.speedTestSocket?.addSpeedTestListener(fragment.uploadSpeedTestListener)

        EventBus.send(SpeedTestPageHandler.Upload.Start())
        try {
            // A 10,000,000-byte upload, with 10000 as the library's report interval argument.
            fragment.speedTestSocket?.startFixedUpload(ServerSettings.speedTestUploadUrl, 10000000, 10000)
        } catch (e: Exception) {
            Log.e(object : Any() {}.javaClass.enclosingMethod?.name, "Error starting upload: ${e.message}")
            // If the upload cannot start, the whole test finishes with an error instead of waiting
            // for upload events.
            EventBus.send(SpeedTestPageHandler.Finish(Throwable("Upload failed"), false))
        }
        // Reset after the upload starts, so the upload phase gets its own 10-second window.
        fragment.startTime = Date().time
    }

    override fun onProgress(percent: Float, report: SpeedTestReport?) {
        // Once 10,000 ms have passed since the phase started, the download is treated as complete
        // even if the transfer is unfinished.
        if (Date().time - fragment.startTime > 10000) {
            // Stopping closes the download's socket; the library then reports the forced stop
            // through onCompletion, which starts the upload on a new socket.
            fragment.speedTestSocket?.forceStopTask()
        } else
            EventBus.send(
                SpeedTestPageHandler.Download.Progress(
                    percent.toInt(),
                    (report?.transferRateBit?.toDouble() ?: 0.0) / (1024 * 1024)
                )
            )
    }

    override fun onError(speedTestError: SpeedTestError?, errorMessage: String?) {
        // A null message still produces a Throwable, with a null message.
        EventBus.send(SpeedTestPageHandler.Finish(Throwable(errorMessage), false))
    }
}

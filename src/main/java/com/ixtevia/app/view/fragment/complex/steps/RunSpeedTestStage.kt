package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import com.ixtevia.app.rest.ServerSettings
import com.ixtevia.app.view.fragment.speed.ping
import java.util.Date
import kotlinx.coroutines.delay

/**
 * Initiates the speed test stage with the ping phase and then starts the download phase.
 *
 * This function emits various events to the EventBus to manage the speed test process.
 * It consolidates the results from multiple ping attempts before starting the download.
 *
 * @param stageID The identifier of the speed test stage.
 */
suspend fun ComplexStepsPartnerFragment.runSpeedTestStage(stageID: Short) {
    // Start the speed test stage with the provided stageID
    EventBus.send(SpeedTestPageHandler.StartHidden(stageID))

    // Start phase of ping
    EventBus.send(SpeedTestPageHandler.Ping.Start())

    // Perform three ping requests to a specific IP address (Google DNS)
    val ping1 = ping(ServerSettings.pingHost)
    delay(1000) // Wait for 1 second
    // Pings run one second apart, so this phase takes at least two seconds plus the ping times.
    val ping2 = ping(ServerSettings.pingHost)
    delay(1000) // Wait for another 1 second
    // Null results are dropped before taking the minimum: 30, null and 25 give 25, and three nulls
    // give 0.
    val ping3 = ping(ServerSettings.pingHost)

    // Find the minimum ping time from the three requests, default to 0 if all are null
    val minPingTime = listOfNotNull(ping1, ping2, ping3).minByOrNull { it }?.toInt() ?: 0

    // End phase of ping by emitting the minimum ping time result
    EventBus.send(SpeedTestPageHandler.Ping.Finish(minPingTime))

    // Start phase of download
    EventBus.send(SpeedTestPageHandler.Download.Start())
    // Registered before the download starts, so no progress callback is missed.
    speedTestSocket.addSpeedTestListener(downloadSpeedTestListener) // Add listener for download progress
    // 10 * 1000 is 10,000 ms.
    speedTestSocket.startFixedDownload(ServerSettings.speedTestDownloadUrl, 10 * 1000) // Download for a fixed 10 seconds

    startTime = Date().time // Record the start time for the speed test

    // Reset here so the upload completion listener will report the next finish.
    isTestComplete = false // Reset the complete status for the test
}

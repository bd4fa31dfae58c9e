/*
 * Runs the first half of a hidden speed test: three pings whose lowest result is reported, then a
 * fixed-length download whose progress goes to the fragment's download listener. The upload and
 * the test's completion are handled elsewhere.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import com.ixtevia.app.rest.ServerSettings
import com.ixtevia.app.view.fragment.speed.ping
import java.util.Date
import kotlinx.coroutines.delay

internal suspend fun runPingThenDownload(
    stage: Short,
    fragment: ComplexStepsFragment
) {
    EventBus.send(SpeedTestPageHandler.StartHidden(stage))
    EventBus.send(SpeedTestPageHandler.Ping.Start())

    val ping1 = ping(ServerSettings.pingHost)
    delay(1000)
    val ping2 = ping(ServerSettings.pingHost)
    delay(1000)
    val ping3 = ping(ServerSettings.pingHost)

    // Failed pings (null) are ignored. For example, 42, null, 37 gives 37, and three nulls give 0.
    val minPing = listOfNotNull(ping1, ping2, ping3).minByOrNull { it }?.toInt() ?: 0

    EventBus.send(SpeedTestPageHandler.Ping.Finish(minPing))

    EventBus.send(SpeedTestPageHandler.Download.Start())
    fragment.speedTestSocket.addSpeedTestListener(
        fragment.downloadSpeedTestListener
    )
    // The download is stopped after 10 000 ms rather than after a set size.
    fragment.speedTestSocket.startFixedDownload(
        ServerSettings.speedTestDownloadUrl,
        10_000
    )

    // Clearing isTestComplete here lets the upload listener or the timeout finish this run.
    fragment.startTime = Date().time
    fragment.isTestComplete = false
}

/*
 * Turns a tap into the speed test's event sequence: it records the tap for analytics, then starts
 * the test or forces it to stop, depending on the page state it was given. start sends events on
 * the EventBus, arms a one-minute watchdog and runs ping on an IO coroutine before handing the
 * download to the fragment's downloadSpeedTestListener. The fragment's isTestComplete,
 * timeoutSpeedTestJob and speedTestSocket are the state it shares with those listeners and the
 * watchdog.
 */
package com.ixtevia.app.view.fragment.speed

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.ixtevia.app.App
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import com.ixtevia.app.rest.ServerSettings
import com.ixtevia.app.states.pages.SpeedTestPageState
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The speed screen's Start/Stop button for the page [state] it was built with: idle starts the
 * test (ping, then download, then upload by the listeners), a running test that can be interrupted
 * is stopped, and a test that is still starting ignores the tap.
 */
internal class StartMeasurementsClickListener(
    private val state: SpeedTestPageState,
    private val fragment: SpeedFragment,
) : View.OnClickListener {

    override fun onClick(view: View) {
        App.instance?.appAnalytics?.sendEventYandex("Замер скорости", (view as TextView).text.toString())
        when {
            !state.isRunning -> start()
            state.canIsInterrupt -> stop()
        }
    }

    private fun start() = with(fragment) {
        initializeSpeedTestSocket()
        // Cleared before anything else runs, so the watchdog and the listeners treat this run as
        // still open.
        isTestComplete = false
        EventBus.send(SpeedTestPageHandler.Start())

        // A test that hangs is finished after a minute with what it has measured.
        timeoutSpeedTestJob?.cancel()
        timeoutSpeedTestJob = lifecycleScope.launch {
            delay(60_000)
            // Both flags are checked again, so a test that already finished or was stopped within
            // the minute is left alone.
            if (!isTestComplete && SpeedTestPageState.store.value?.isRunning == true) {
                isTestComplete = true
                speedTestSocket?.clearListeners()
                speedTestSocket?.forceStopTask()
                EventBus.send(SpeedTestPageHandler.Upload.Finish())
                EventBus.send(SpeedTestPageHandler.Finish())
            }
        }

        // The IO dispatcher is used because ping blocks; the three attempts take at least two
        // seconds.
        lifecycleScope.launch(Dispatchers.IO) {
            EventBus.send(SpeedTestPageHandler.Ping.Start())
            // The lowest of three pings one second apart; 0 when none answers.
            val pings = (1..3).mapNotNull { attempt ->
                if (attempt > 1) delay(1000)
                ping(ServerSettings.pingHost)
            }
            // For example, replies of 42 ms, none and 37 ms give 37; three missed replies give 0.
            EventBus.send(SpeedTestPageHandler.Ping.Finish(pings.minOrNull()?.toInt() ?: 0))

            EventBus.send(SpeedTestPageHandler.Download.Start())
            // With no socket the coroutine stops after Download.Start, and only the watchdog can
            // then end the test.
            val socket = speedTestSocket ?: return@launch
            socket.addSpeedTestListener(downloadSpeedTestListener)
            startTime = Date().time
            // 10_000 is the fixed download length in milliseconds.
            socket.startFixedDownload(ServerSettings.speedTestDownloadUrl, 10_000)
        }
    }

    private fun stop() = with(fragment) {
        // isTestComplete is set and the watchdog cancelled before the socket is stopped, and the
        // listeners are cleared first, so the forced stop triggers no further finish events.
        EventBus.send(SpeedTestPageHandler.StartInterrupt())
        isTestComplete = true
        timeoutSpeedTestJob?.cancel()
        speedTestSocket?.clearListeners()
        speedTestSocket?.forceStopTask()
        EventBus.send(SpeedTestPageHandler.FinishForce())
    }
}

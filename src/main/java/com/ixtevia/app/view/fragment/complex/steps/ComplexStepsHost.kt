/*
 * Lets one listener drive either steps screen the same way: it reaches the shared socket and
 * upload listener, reads and writes the start time and completion flag, and can stop the
 * measurement.
 */
package com.ixtevia.app.view.fragment.complex.steps

import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import kotlinx.coroutines.Job

/**
 * What the speed-test listeners (DownloadSpeedTestListener, UploadSpeedTestListener) use of the
 * steps screen that runs them: the guest ComplexStepsFragment or the ComplexStepsPartnerFragment.
 */
interface ComplexStepsHost {
    val speedTestSocket: SpeedTestSocket
    val uploadSpeedTestListener: ISpeedTestListener
    var startTime: Long
    var isTestComplete: Boolean
    val timeoutSpeedTestJob: Job?
    fun stopMeasurement()
}

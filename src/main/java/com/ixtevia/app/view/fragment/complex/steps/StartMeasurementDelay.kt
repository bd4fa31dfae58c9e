/*
 * Waits the given seconds, for example 5 as 5000 ms, then stops the fragment's measurement.
 */
package com.ixtevia.app.view.fragment.complex.steps

import kotlinx.coroutines.delay

suspend fun startMeasurementDelay(delaySeconds: Long, fragment: ComplexStepsPartnerFragment) {
    delay(delaySeconds * 1000)
    fragment.stopMeasurement()
}

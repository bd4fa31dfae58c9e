package com.ixtevia.app.view.fragment.complex.steps

import kotlinx.coroutines.delay

suspend fun ComplexStepsFragment.stage4OutdoorPlaceSim1Finish() {
    // Этап SIM1 пройден. Продолжаем на SIM2, если она есть.
    testIndex = 4
    delay(1000)

    // The run finishes unless simCount and simCards both report a second SIM. One of them alone is
    // not enough.
    if ((simCount > 1 && simCards!!.size > 1).not()) {
        isFinish = true
        finish()
    } else {
        checkWifiAndAirplaneMode { stage5OutdoorPlaceSim2() }
    }
}

package com.ixtevia.app.view.fragment.complex.steps

import kotlinx.coroutines.delay

/**
 * Отмечает завершение шага 3 и через секунду запускает stage4
 */
suspend fun ComplexStepsPartnerFragment.stage31Stop() {
    setProgressStop(3)
    // testIndex records step 3 as finished before stage4 begins.
    testIndex = 3
    delay(1000L)
    stage4()
}

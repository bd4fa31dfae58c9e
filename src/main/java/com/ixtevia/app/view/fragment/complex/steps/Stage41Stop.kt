package com.ixtevia.app.view.fragment.complex.steps

import kotlinx.coroutines.delay

/**
 * Отмечает завершение шага 4 и через секунду запускает stage5
 */
suspend fun ComplexStepsPartnerFragment.stage41Stop() {
    setProgressStop(4)
    // testIndex records step 4 as finished before stage5 begins.
    testIndex = 4
    delay(1000L)
    stage5()
}

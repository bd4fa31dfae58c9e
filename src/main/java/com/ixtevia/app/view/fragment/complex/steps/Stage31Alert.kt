/*
 * Pauses one second, then asks the user to pick the SIM card of the operator in simCards[0] by
 * hand before the call.
 */
package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.view.activity.showAlertDialog
import kotlinx.coroutines.delay

/**
 * Через секунду напоминает о выборе SIM-карты и переходит к stage31Action
 */
suspend fun ComplexStepsPartnerFragment.stage31Alert() {
    delay(1000L)
    // With no attached activity, no dialog is shown and stage31Action is never reached from here.
    activity?.showAlertDialog(
        message = "⚠ Android не позволяет приложениям выбирать SIM-карту для " +
                "звонков. Перед звонком выберите SIM-карту оператора ${simCards!![0]}, " +
                "используя возможности своего смартфона.",
        actionMessage = "Ок"
    ) {
        stage31Action()
    }
}

package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.view.activity.showAlertDialog
import kotlinx.coroutines.delay

/**
 * Подготовка SIM2: показываем предупреждение о выборе SIM-карты
 * и после закрытия диалога запускаем действие этапа.
 */
suspend fun ComplexStepsFragment.stage5OutdoorPlaceSim2Prompt() {
    delay(1000)

    // This mirrors the SIM1 prompt but reads simCards at index 1. It relies on the SIM1 finish
    // check having confirmed a second card. A detached fragment skips the action.
    activity?.let { activity ->
        activity.showAlertDialog(
            message = "⚠ Android не позволяет приложениям выбирать SIM-карту для звонков. Перед " +
                    "звонком выберите SIM-карту оператора " + simCards!![1] + ", используя " +
                    "возможности своего смартфона.",
            actionMessage = "Ок",
            callback = { stage5OutdoorPlaceSim2Action() },
        )
    }
}

package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.view.activity.showAlertDialog
import kotlinx.coroutines.delay

/**
 * Подготовка SIM1/принудительный Outdoor: показываем предупреждение о выборе SIM-карты
 * и после закрытия диалога запускаем действие этапа.
 */
suspend fun ComplexStepsFragment.stage4OutdoorPlaceSim1Prompt() {
    // Небольшая пауза перед показом диалога.
    delay(1000)

    // If the fragment is detached, activity is null, no dialog is shown and
    // stage4OutdoorPlaceSim1Action never runs. simCards must be non-null and non-empty here.
    activity?.let { nonNullContext ->
        nonNullContext.showAlertDialog(
            message = "⚠ Android не позволяет приложениям выбирать SIM-карту для звонков. Перед " +
                    "звонком выберите SIM-карту оператора " + simCards!![0] + ", используя " +
                    "возможности своего смартфона.",
            actionMessage = "Ок",
            callback = { stage4OutdoorPlaceSim1Action() },
        )
    }
}

/*
 * Carries Android cell info on the EventBus, optionally split per SIM with each SIM's cells and
 * nullable signal strength.
 */
package com.ixtevia.app.handlers.cells

import android.telephony.CellInfo
import android.telephony.SignalStrength
import com.ixtevia.app.core.EventBus

data class UpdateCellEvent(
    val cellInfo: List<CellInfo>,
    val simCard: List<Sim> = emptyList(),
) : EventBus.Event() {
    data class Sim(
        val name: String,
        val cells: List<CellInfo>,
        val signalStrength: SignalStrength?,
    )
}

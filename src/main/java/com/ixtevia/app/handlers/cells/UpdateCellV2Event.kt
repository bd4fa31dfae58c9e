/*
 * Carries per-SIM cell snapshots built from netmonster's ICell and SubscribedNetwork models as an
 * EventBus event, along with airplane-mode and Wi-Fi flags.
 */
package com.ixtevia.app.handlers.cells

import android.telephony.TelephonyManager
import com.ixtevia.app.core.EventBus
import cz.mroczis.netmonster.core.model.SubscribedNetwork
import cz.mroczis.netmonster.core.model.cell.ICell

data class UpdateCellV2Event(
    val simCard: List<Sim> = emptyList(),
    val isAirplaneModeOn: Boolean,
    val wifiIsActive: Boolean,
) : EventBus.Event() {

    /**
     * telephonyManager may be null, so consumers must handle its absence.
     */
    data class Sim(
        val activeData: Boolean,
        val telephonyManager: TelephonyManager?,
        val subscriptionNetwork: SubscribedNetwork,
        val level: Int,
        val cells: List<ICell>,
        val preferredNetworkType: String,
    )
}

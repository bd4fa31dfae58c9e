/*
 * Carries one SIM's name, status, data, service and network-type values as a row the multi-type
 * adapter can list.
 */
package com.ixtevia.app.states.models

import com.ixtevia.app.core.MultiTypeAdapter

data class ProSimTopEntity(
    val simNumber: Int,
    val name: String,
    val expanable: Boolean,
    val statusSim: String,
    val activeData: Boolean,
    val dataSim : String,
    val statusServes: String,
    val preferredNetworkType: String
): MultiTypeAdapter.AdapterItem {
    /**
     * The SIM number serves as the item ID, so two entries with the same number share an ID.
     */
    override val itemId: Long
        get() = simNumber.toLong()
}

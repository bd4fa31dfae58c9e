/*
 * Bundles a list of per-SIM entries with a Wi-Fi flag into one adapter item, and each nested Sim
 * is an adapter item too.
 */
package com.ixtevia.app.states.models

import com.ixtevia.app.core.MultiTypeAdapter

data class SimStatus(
    val simList: List<Sim>,
    val wifiIsActive: Boolean
) : MultiTypeAdapter.AdapterItem {
    /**
     * This is fixed at 0, so every SimStatus gets the same item ID.
     */
    override val itemId: Long
        get() = 0

    data class Sim(
        val name: String?,
        val simNumber: Int,
        val _4g: Int?,
        val _3g: Int?,
        val _2g: Int?,
        val _5g: Int?,
        val activeData: Boolean,
        val color: Int,
        val statusSim: String,
        val dataSim: String,
        val statusServes: String,
        val preferredNetworkType: String
    ): MultiTypeAdapter.AdapterItem {
        /**
         * This is taken from simNumber, so Sims with equal numbers share an ID.
         */
        override val itemId: Long
            get() = simNumber.toLong()
    }
}

/*
 * Stores the repeaters shown on the repeater screen, keyed by BLE address. It converts between the
 * screen's map and RepeaterEntity rows, so the screen can save its map and rebuild it later.
 */
package com.ixtevia.app.database

import com.ixtevia.app.database.entity.RepeaterEntity
import com.ixtevia.app.states.pages.RepeaterPageState

interface RepeaterDAO {
    /**
     * Stores the repeaters of the screen's map, each under its key (the BLE address). A row
     * already stored for an address is replaced, rows of other addresses stay.
     */
    suspend fun insertAllRepeaters(repeaters: Map<String, RepeaterPageState.RepeaterBleDevices>)

    /** Every stored repeater as the screen's map, keyed by address. */
    suspend fun getAllRepeaterMap(): MutableMap<String, RepeaterPageState.RepeaterBleDevices> =
        getAllRepeaterList().associateTo(mutableMapOf()) { it.address to it.toRepeaterBleDevices() }

    /**
     * getAllRepeaterMap builds on this list, so if an address appears twice, the later row wins.
     */
    suspend fun getAllRepeaterList(): List<RepeaterEntity>

    /** The repeater stored for the address, or null. */
    suspend fun getRepeaterByAddressRequest(address: String): RepeaterEntity?

    /** Writes the entity back to the row with its ID. */
    suspend fun update(repeater: RepeaterEntity)

    /**
     * Uses the same BLE address key that insertAllRepeaters writes under.
     */
    suspend fun deleteRepeaterByAddress(address: String)
}

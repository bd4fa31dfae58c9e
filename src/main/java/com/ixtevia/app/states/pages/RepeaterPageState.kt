/*
 * Holds the repeater page's state: repeaters by string key, the current and connected BLE devices,
 * and the repeater picked for setup. Each repeater nests per-band Frequency entries with uplink
 * and downlink gain readings, plus SupportedFreq descriptors. Companion objects give one shared
 * Store for the page and a separate one for a single repeater.
 */
package com.ixtevia.app.states.pages

import com.isaev.myble.BleDevice
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.Store

/**
 * copy() on these data classes is shallow, so a copy shares the same MutableMap instances and
 * changing a map through one state also changes it in the other.
 */
data class RepeaterPageState(
    val repeaterItemMap: MutableMap<String, RepeaterBleDevices> = mutableMapOf(),

    val repeaterBleDevice: RepeaterBleDevices = RepeaterBleDevices(),

    val currentBleDevice : BleDevice? = null,

    val connectedBleDeviceMap: MutableMap<String, BleDevice>? = mutableMapOf(),

    var activeBleDevices: RepeaterBleDevices? = null,

    /** The repeater picked from the scan list, before it is set up and stored. */
    val checkedBleRepeater: RepeaterBleDevices? = null
) {

    companion object {
        /**
         * Built once from an all-default state when the companion is first used, then shared by
         * every caller.
         */
        val store = Store(RepeaterPageState())
    }

    /**
     * Implements AdapterItem so repeaters can go into a MultiTypeAdapter list; connected is
     * nullable, so null is a third state apart from false.
     */
    data class RepeaterBleDevices(
        var id: Int = 0,
        var name: String? = null,
        val address: String? = null,
        val frequenciesMapList: MutableMap<String, Frequency> = mutableMapOf(),
        var location: String? = null,
        var device: BleDevice? = null,
        var connected: Boolean? = false,
        var connectStatus: String? = null,
        var rfSmartSwitch: Boolean = false,
        var model: String? = "Repeater",
        var supportedFrequencies: MutableMap<String, SupportedFreq>  = mutableMapOf(),
        var maxDlValue: Int? = 0,
        var maxUlValue: Int? = 0,
        var maxOutputPower: Int? = 0,
        var pinCode: String? = null
    ) : MultiTypeAdapter.AdapterItem{

        /**
         * Unlike the repeater-level limits, maxDlValue and maxUlValue here default to null, not 0,
         * so code reading them must handle null.
         */
        data class Frequency(
            var freqName: String = "Unknown",
            var rfSwitch: Boolean = false,
            var ulGain: UlGain = UlGain(),
            var dlGain: DlGain = DlGain(),
            var maxDlValue: Int? = null,
            var maxUlValue: Int? = null,
            var overload: Int = 0,
            var shielding: Int = 0,
            var switchFreqChange: Boolean = false,
            var smartRfSwitchChange: Boolean = false,
            var disconnected: Boolean = false,
            var lastDlValue: Int = 0,
            var lastUlValue: Int = 0,
            var maxOutputPower: Int? = 0
        ): MultiTypeAdapter.AdapterItem{
            /**
             * ulValue is a String defaulting to "-", not a number, until a reading is written.
             */
            data class UlGain(
                var ulValue: String = "-",
                var attValue: Int = 0,
                var ISOAlarm: Int = 2
            )
            data class DlGain(
                var dlValue: String = "-",
                var rfSwitch: Boolean = false,
                var attValue: Int = 0,
                var rfSmartSwitch: Boolean = false,
                var inputPower: Int = 0,
                var outputPower: Int = 0,
                var ALCAlarm: Int = 2,
                var outputSignal: Int = 0

            )
        }

        data class SupportedFreq(
            var enabled: Boolean = true,
            val dlAddress: String = "",
            val ulAddress: String = "",
            val name: String = ""
        )

        companion object {
            /**
             * Separate from the page store; it does not read or update the page state's
             * repeaterItemMap.
             */
            val store = Store(RepeaterBleDevices())
        }
    }
}

/*
 * Applies a repeater's frequency read response to a Frequency object and publishes it to both
 * RepeaterPageState stores. response[1] picks the parser: "08" walks the elements through
 * handleDlResponse and "09" through handleUlResponse. response[2] keys both the stored raw reply
 * and the frequency slot, and a response shorter than three elements throws on indexing.
 */
package com.ixtevia.app.handlers.pages

import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.states.pages.RepeaterPageState.RepeaterBleDevices.Frequency

internal fun RepeaterPageHandler.handleGetFrequencyResponse(
    repeaterFreq: Frequency,
    event: RepeaterPageHandler.ProcessingFrequencyResponseEvent,
    response: List<String>,
) {
    // Any response clears the disconnected flag before parsing.
    repeaterFreq.disconnected = false
    // Limits are copied only when a stored device exists for the event's address and its
    // maxDlValue is non-zero.
    val device = RepeaterPageState.store.value?.repeaterItemMap?.get(event.device?.address)
    if (device != null) {
        with(repeaterFreq) {
            if (device.maxDlValue != 0 && device.maxDlValue != 0) {
                maxDlValue = device.maxDlValue
                maxUlValue = device.maxUlValue
                maxOutputPower = device.maxOutputPower
            }
        }
    }
    if (response[1] == "08") {
        handleFreqResponseOldValueMap["08" + response[2]] = response.joinToString()
        response.forEachIndexed { index, element ->
            handleDlResponse(repeaterFreq, index, element)
        }
    } else  if (response[1] == "09") {
        handleFreqResponseOldValueMap["09" + response[2]] = response.joinToString()
        response.forEachIndexed { index, element ->
            handleUlResponse(repeaterFreq, index, element)
        }
    }
    // The shared map is edited in place, then a data-class copy holding that same map is emitted,
    // so observers get a fresh value with the new rfSmartSwitch.
    RepeaterPageState.RepeaterBleDevices.store.value?.frequenciesMapList?.set(
        getFreqNameFromAddressNumber(response[2]),
        repeaterFreq
    )
    RepeaterPageState.RepeaterBleDevices.store.onNext(
        RepeaterPageState.RepeaterBleDevices.store.value!!.copy(
            rfSmartSwitch = repeaterFreq.dlGain.rfSmartSwitch,
            frequenciesMapList = RepeaterPageState.RepeaterBleDevices.store.value?.frequenciesMapList!!
        )
    )
    // Without a device address the item map is neither updated nor re-emitted.
    event.device?.address?.let {
        RepeaterPageState.store.value?.repeaterItemMap?.get(it)?.rfSmartSwitch =
            repeaterFreq.dlGain.rfSmartSwitch
        RepeaterPageState.store.onNext(
            RepeaterPageState.store.value?.copy(
                repeaterItemMap = RepeaterPageState.store.value?.repeaterItemMap!!
            )!!
        )
    }
}

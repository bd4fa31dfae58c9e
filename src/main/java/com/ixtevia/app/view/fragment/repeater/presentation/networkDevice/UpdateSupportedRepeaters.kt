/*
 * For each cloud record, looks up the stored row by device_key. When a row is found, the cloud PIN
 * is written to the database only if it differs, but always to the in-memory page-state item. Null
 * or empty input and unknown keys change nothing.
 */
package com.ixtevia.app.view.fragment.repeater.presentation.networkDevice

import com.ixtevia.app.database.DbManager
import com.ixtevia.app.rest.RepeaterDeviceResult
import com.ixtevia.app.states.pages.RepeaterPageState

/**
 * The user's repeaters in the cloud carry their PIN codes: each repeater stored on the phone
 * (REPEATERS, keyed by the BLE address, which is the cloud's device key) takes its code from
 * there, so the edit screen shows it.
 */
internal suspend fun updateSupportedRepeaters(list: List<RepeaterDeviceResult>?) {
    val dao = DbManager.dataBase.repeaterDAO()
    list.orEmpty().forEach { device ->
        val entity = dao.getRepeaterByAddressRequest(device.device_key) ?: return@forEach
        if (entity.pinCode != device.pin_code) dao.update(entity.copy(pinCode = device.pin_code))
        RepeaterPageState.store.value?.repeaterItemMap?.get(device.device_key)?.pinCode = device.pin_code
    }
}

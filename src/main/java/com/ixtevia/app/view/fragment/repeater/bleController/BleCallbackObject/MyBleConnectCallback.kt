/*
 * Turns the BLE library's connection callbacks into app state: BleController.connectedDevice, the
 * RepeaterPageState store and EventBus events for the repeater page. Starting or failing a
 * connection rewrites the store's connectStatus, while onConnected and onDisconnected add or
 * remove the device through events. An "already connected" start failure drops the map entry,
 * disconnects all devices and reports the error after five seconds.
 */
package com.ixtevia.app.view.fragment.repeater.bleController.BleCallbackObject

import com.isaev.myble.BleDevice
import com.isaev.myble.BleManager
import com.isaev.myble.gatt.callback.BleConnectCallback
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.view.fragment.repeater.bleController.BleController
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

object MyBleConnectCallback : BleConnectCallback {
    /**
     * Only sends a removal event; the connectedDevice map is not changed here, and device may be
     * null.
     */
    override fun onDisconnected(info: String?, status: Int, device: BleDevice?) {
        Timber.tag("ConnectedStatus").d("Disconnected")

        // Remove from connected devices
        EventBus.send(RepeaterPageHandler.RemoveToConnectedDevice(device))
    }

    override fun onStart(startConnectSuccess: Boolean, info: String?, device: BleDevice?) {
        if (startConnectSuccess) {
            Timber.tag("${BleController.TAG} StartConnectStatus")
                .e("ok -> ${device?.device?.address}  ${device?.name}")
        } else {
            Timber.tag("${BleController.TAG} StartConnectStatus").e("no + ${info!!}")
            // The match ignores case; with a null device the reset is skipped and only the status
            // update below runs.
            if (info.contains("already connected", ignoreCase = true) && device != null) {
                Timber.tag(BleController.TAG)
                    .w("Device already connected error for ${device.address}, waiting for system to clear state")
                BleController.connectedDevice.remove(device.address)
                BleController.disconnectAllDevice()
                // Give the system time to clear the stale connection before reporting the error
                MainScope().launch {
                    // The catch sends the same error event, so the page is told even if the wait
                    // is cancelled or the first send throws.
                    try {
                        delay(5000L)
                        EventBus.send(RepeaterPageHandler.BleConnectionErrorEvent(device.address, info))
                    } catch (e: Exception) {
                        Timber.tag(BleController.TAG).e("Error handling already connected error: ${e.message}")
                        EventBus.send(RepeaterPageHandler.BleConnectionErrorEvent(device.address, info))
                    }
                }
            }
        }

        // Runs after every start result, so connectStatus reads "StartConnect" even when the start
        // failed; the rest of the state is copied unchanged.
        RepeaterPageState.store.onNext(
            RepeaterPageState.store.value?.copy(
                repeaterBleDevice = RepeaterPageState.store.value?.repeaterBleDevice
                    ?.copy(connectStatus = "StartConnect")!!
            )!!
        )
    }

    override fun onFailure(failCode: Int, info: String?, device: BleDevice?) {
        if (failCode == 300) {
            Timber.tag("${BleController.TAG} ConnectStatus").e("TimeoutToConnect")
        } else {
            Timber.tag("${BleController.TAG} ConnectStatus").e("ERROR $info $failCode")
        }
        // Replaces repeaterBleDevice with a fresh RepeaterBleDevices holding only the error
        // status, and falls back to a default RepeaterPageState when the store has no value.
        RepeaterPageState.store.onNext(
            RepeaterPageState.store.value?.copy(
                repeaterBleDevice = RepeaterPageState.RepeaterBleDevices().copy(connectStatus = "ErrorConnect")
            ) ?: RepeaterPageState().copy(
                repeaterBleDevice = RepeaterPageState.RepeaterBleDevices().copy(connectStatus = "ErrorConnect")
            )
        )
    }

    override fun onConnected(device: BleDevice?) {
        Timber.tag("ConnectedStatus").d("Success")

        // Without a device, or when its services lookup returns null, nothing is stored or sent.
        if (device == null || BleManager.getInstance().getDeviceServices(device.address) == null) {
            return
        }

        // save to connected device list
        BleController.connectedDevice[device.address] = device

        EventBus.send(RepeaterPageHandler.SaveToRepeaterListEvent(device))
        EventBus.send(RepeaterPageHandler.SaveToConnectedDeviceEvent(device))
    }
}

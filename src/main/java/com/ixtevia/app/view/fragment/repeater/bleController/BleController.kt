/*
 * Wraps a shared BleManager so the repeater screen can connect to BLE devices by address,
 * subscribe to notifications and write hex-encoded commands. The companion's connectedDevice map
 * is the shared record of usable devices: setNotify and writeValue act only on addresses already
 * present in it, and most failure paths remove the address from it. Instance operations each
 * launch a new MainScope coroutine, while the companion's bulk disconnect, reset and teardown run
 * on App.appScope. Connection results arrive through the MyBle* callback objects rather than as
 * return values.
 */
package com.ixtevia.app.view.fragment.repeater.bleController

import android.bluetooth.BluetoothAdapter
import android.content.Context
import com.isaev.myble.BleDevice
import com.isaev.myble.BleManager
import com.ixtevia.app.App
import com.ixtevia.app.ext.hexStr2Bytes
import com.ixtevia.app.ext.isHasRepeaterInList
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.view.fragment.repeater.bleController.BleCallbackObject.MyBleConnectCallback
import com.ixtevia.app.view.fragment.repeater.bleController.BleCallbackObject.MyBleNotifyCallback
import com.ixtevia.app.view.fragment.repeater.bleController.BleCallbackObject.MyBleWriteCallback
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The constructor is private, so the single instance is created only through getBleController.
 */
class BleController private constructor(val context: Context) {
    /**
     * The connect and scan options are kept as fields so resetBluetooth can apply the same
     * settings again after destroying the manager.
     */
    private val connectOptions: BleManager.ConnectOptions = BleManager.ConnectOptions.newInstance()
        .connectTimeout(20000)

    private val scanOptions: BleManager.ScanOptions = BleManager.ScanOptions.newInstance()
        .scanPeriod(2000)

    /**
     * Configures and initialises the BleManager singleton with the application context once, when
     * the controller is constructed.
     */
    val bleManager: BleManager = BleManager.getInstance()
        .setConnectionOptions(connectOptions)
        .setScanOptions(scanOptions)
        .setLog(true, "BleManager")
        .init(context.applicationContext)

    val deviceMap = mutableMapOf<String, MutableList<RepeaterPageState.RepeaterBleDevices.Frequency>>()


    /**
     * Starts a connection only when the address is neither connected nor already reported by
     * isHasRepeaterInList. Otherwise it publishes connectStatus "SecondConnect" in a fresh
     * RepeaterBleDevices, which replaces any other device fields held in the current state. If the
     * store has no value, a default RepeaterPageState is used.
     */
    fun connectDevice(address: String) {
        MainScope().launch {

            if (!bleManager.isConnected(address) && isHasRepeaterInList(address).not())
                bleManager.connect(address, MyBleConnectCallback)
            else
                RepeaterPageState.store.onNext(
                    RepeaterPageState.store.value?.copy(
                        repeaterBleDevice = RepeaterPageState.RepeaterBleDevices().copy(
                            connectStatus = "SecondConnect"
                        )
                    ) ?: RepeaterPageState().copy(
                        repeaterBleDevice = RepeaterPageState.RepeaterBleDevices().copy(
                            connectStatus = "SecondConnect"
                        )
                    )
                )
        }
    }

    /**
     * Holds the latest retry coroutine so that a new connectAgainDevice call cancels a retry that
     * is still waiting.
     */
    private var connectJob: Job? = null

    fun connectAgainDevice(address: String) {
        // Cancel previous retry if still running
        connectJob?.cancel()
        connectJob = MainScope().launch {
            try {
                // Because the address is removed first, the containsKey check below is always
                // false, so the choice of delay depends only on whether the manager still reports
                // the address as connected.
                connectedDevice.remove(address)

                // Give Android BLE stack time to fully release the stale connection
                val wasConnected = try { bleManager.isConnected(address) } catch (_: Exception) { false }
                // For example, if isConnected returns true, the retry waits 5000 ms before
                // connecting. If it returns false or throws, the wait is 3000 ms.
                if (wasConnected && !connectedDevice.containsKey(address)) {
                    Timber.tag(TAG).d("Stale connection detected for $address, waiting for system to clear")
                    delay(5000) // Longer wait if stale connection was found
                } else {
                    delay(3000) // Normal wait
                }
                bleManager.connect(address, MyBleConnectCallback)
            } catch (e: CancellationException) {
                Timber.tag(TAG).d("connectAgainDevice job cancelled: ${e.message}")
                throw e
            } catch (e: Exception) {
                Timber.tag(TAG).e("Error in connectAgainDevice: ${e.message}")
                connectedDevice.remove(address)
            }
        }
    }

    /**
     * Returns true only when the manager reports a connection and the address is also tracked in
     * connectedDevice. An exception from the manager counts as not connected.
     */
    fun isDeviceConnected(address: String): Boolean {
        val bleConnected = try {
            bleManager.isConnected(address)
        } catch (e: Exception) {
            false
        }
        val inConnectedMap = connectedDevice.containsKey(address)
        // Consider device connected only if both are true
        return bleConnected && inConnectedMap
    }


    /**
     * The address is removed before disconnecting, so it is no longer tracked even if the
     * disconnect call throws.
     */
    fun disconnectDevice(address: String) {
        try {
            connectedDevice.remove(address)
            bleManager.disconnect(address)
        } catch (e: Exception) {
            // Ignore BLE disconnect errors
            Timber.tag(TAG).d("Error disconnecting device (may be already dead): ${e.message}")
            // Ensure we remove from map anyway
            connectedDevice.remove(address)
        }
    }


    /**
     * Subscribes to the first notification characteristic of service_49535343. If the address is
     * untracked, the call does nothing. If the manager no longer reports the address as connected,
     * the address is dropped and no subscription is made.
     */
    fun setNotify(address: String) {
        MainScope().launch {
            try {
                val bleDevice: BleDevice = connectedDevice[address] ?: return@launch

                // Check if device is still connected before setting notify
                if (!bleManager.isConnected(address)) {
                    Timber.tag(TAG).w("Device $address is not connected, cannot set notify")
                    connectedDevice.remove(address)
                    return@launch
                }

                bleManager.notify(
                    bleDevice,
                    Services.service_49535343.serviceUUID,
                    Services.service_49535343.characteristic.notificationChar.first(),
                    MyBleNotifyCallback
                )
            } catch (e: Exception) {
                Timber.tag(TAG).e("Error in setNotify: ${e.message}")
                connectedDevice.remove(address)
            }
        }
    }

    /**
     * Converts value with hexStr2Bytes and writes it to the first writable characteristic of
     * service_49535343, applying the same tracked-and-connected checks as setNotify.
     */
    fun writeValue(address: String, value: String) {
        MainScope().launch {
            try {
                val bleDevice: BleDevice = connectedDevice[address] ?: return@launch

                // Check if device is still connected before writing
                if (!bleManager.isConnected(address)) {
                    Timber.tag(TAG).w("Device $address is not connected, cannot write")
                    connectedDevice.remove(address)
                    return@launch
                }

                bleManager.write(
                    bleDevice,
                    Services.service_49535343.serviceUUID,
                    Services.service_49535343.characteristic.writableChar.first(),
                    hexStr2Bytes(value),
                    MyBleWriteCallback
                )
            } catch (e: Exception) {
                Timber.tag(TAG).e("Error in writeValue: ${e.message}")

                // Trigger write failure callback directly to mark all as error immediately
                val devices = connectedDevice[address]
                // The device is read before removal so the failure callback can still receive it.
                // If the entry was already gone, devices is null and no callback is made.
                connectedDevice.remove(address)
                if (devices != null) {
                    // Passes code 201 and the exception message to the write callback, as if the
                    // library had reported the failure.
                    MyBleWriteCallback.onFailure(
                        201,
                        "Write failed: ${e.message}",
                        devices
                    )
                }
            }
        }
    }


    enum class ConnectState { StartConnect, SuccessConnect, ErrorConnect, SecondConnect }


    companion object {
        val TAG: String = BleController::class.java.simpleName
        private var bleController: BleController? = null
        /**
         * Shared by every caller through the companion and keyed by device address. It is a plain
         * mutable map that is read and changed from both MainScope and appScope coroutines.
         */
        val connectedDevice = mutableMapOf<String, BleDevice>()
        /**
         * Emptied by resetBluetooth.
         */
        val freqList = mutableListOf<String>()

        // Lazily creates the shared controller instance
        fun getBleController(context: Context): BleController? {
            if (bleController == null) {
                synchronized(BleController::class) {
                    if (bleController == null) {
                        bleController = BleController(context)
                    }
                }
            }
            return bleController
        }

        /**
         * Does nothing when there is no adapter, Bluetooth is off, no controller exists, or no
         * devices are tracked.
         */
        fun disconnectAllDevice() {
            App.appScope.launch {
                try {
                    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
                        Timber.tag(TAG).d("Bluetooth disabled, skip disconnectAllDevice")
                        return@launch
                    }

                    val controller = bleController ?: return@launch
                    // Copies the keys with toList so that removing entries inside the loop does
                    // not modify the collection being iterated.
                    val addresses = connectedDevice.keys.toList()
                    if (addresses.isEmpty()) {
                        Timber.tag(TAG).d("No devices to disconnect")
                        return@launch
                    }

                    addresses.forEach { address ->
                        try {
                            // Wrap each disconnect in its own try-catch to prevent cascade failures
                            try {
                                // A failure for one address is logged and skipped. The finally
                                // block still removes that address, so one dead device does not
                                // stop the rest from being cleared.
                                controller.bleManager.disconnect(address)
                            } catch (e: Exception) {
                                // Ignore individual disconnect errors - device might already be dead
                                Timber.tag(TAG).d("Safe disconnect error for $address (ignored): ${e.message}")
                            }
                        } finally {
                            // Always remove from map regardless of disconnect success/failure
                            connectedDevice.remove(address)
                        }
                    }
                } catch (e: Exception) {
                    // Ignore outer errors
                    Timber.tag(TAG).d("Error in disconnectAllDevice (ignored): ${e.message}")
                }
            }
        }


        /**
         * Disconnects every tracked device, destroys the manager, clears connectedDevice and
         * freqList, then reinitialises the same BleManager object with the stored options. Unlike
         * disconnectAllDevice, it does not check the adapter state first.
         */
        fun resetBluetooth() {
            App.appScope.launch {
                try {
                    Timber.tag(TAG).d("Resetting BLE stack (destroy and re-init BleManager)")
                    val controller = bleController ?: return@launch
                    val addresses = connectedDevice.keys.toList()

                    addresses.forEach { address ->
                        try {
                            // Wrap each disconnect in its own try-catch to prevent cascade failures
                            try {
                                controller.bleManager.disconnect(address)
                            } catch (e: Exception) {
                                // Ignore individual disconnect errors - device might already be dead
                                Timber.tag(TAG).d("Safe disconnect error during reset for $address (ignored): ${e.message}")
                            }
                        } finally {
                            connectedDevice.remove(address)
                        }
                    }

                    try {
                        // Destroy errors are only logged, so clearing the maps and reinitialising
                        // still run afterwards.
                        controller.bleManager.destroy()
                    } catch (e: Exception) {
                        Timber.tag(TAG).d("Error destroying BleManager (ignored): ${e.message}")
                    }

                    // Clear tracking maps
                    connectedDevice.clear()
                    freqList.clear()

                    // Re-initialize BleManager so it's usable again
                    try {
                        // Reuses the manager instance held by the controller, so code that still
                        // holds controller.bleManager keeps a reference to the reinitialised
                        // manager.
                        controller.bleManager
                            .setConnectionOptions(controller.connectOptions)
                            .setScanOptions(controller.scanOptions)
                            .setLog(true, "BleManager")
                            .init(controller.context.applicationContext)
                    } catch (e: Exception) {
                        Timber.tag(TAG).e("Error reinitializing BleManager after reset: ${e.message}")
                    }
                } catch (e: Exception) {
                    Timber.tag(TAG).e("Error resetting BLE stack: ${e.message}")
                }
            }
        }

        /**
         * Clears the instance reference asynchronously. connectedDevice and freqList live in the
         * companion and are not cleared here, so they outlive the controller.
         */
        fun destroyBleController() {
            App.appScope.launch {
                bleController = null
            }
        }
    }
}

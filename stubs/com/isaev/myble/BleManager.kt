// Stand-in for com.isaev.myble (the BLE library, not served) together with the repeater device:
// a plain in-process replacement, no Android Bluetooth stack. A scan finds one stand-in repeater
// (StandInRepeater.kt); connect, notify and write reach it by its address, and every frame
// written to its serial characteristic is answered through the notification characteristic.
// Callbacks arrive on the main thread, as the library delivers them. Only the members the app
// calls are here.
package com.isaev.myble

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.isaev.myble.gatt.callback.BleConnectCallback
import com.isaev.myble.gatt.callback.BleNotifyCallback
import com.isaev.myble.gatt.callback.BleWriteCallback
import com.isaev.myble.scan.BleScanCallback
import java.util.UUID

class BleManager private constructor() {

    class ConnectOptions private constructor() {
        internal var connectTimeout = 10_000L

        fun connectTimeout(millis: Long) = apply { connectTimeout = millis }

        companion object {
            fun newInstance() = ConnectOptions()
        }
    }

    class ScanOptions private constructor() {
        internal var scanPeriod = 10_000L

        fun scanPeriod(millis: Long) = apply { scanPeriod = millis }

        companion object {
            fun newInstance() = ScanOptions()
        }
    }

    /** A connection: the device, who hears about the link, and who gets its notifications. */
    private class Link(val device: BleDevice, val connectCallback: BleConnectCallback) {
        var notifyCallback: BleNotifyCallback? = null
    }

    private val repeater = StandInRepeater()
    private val links = mutableMapOf<String, Link>()
    private var connectOptions = ConnectOptions.newInstance()
    private var scanOptions = ScanOptions.newInstance()
    private var logTag: String? = null

    fun setConnectionOptions(options: ConnectOptions) = apply { connectOptions = options }

    fun setScanOptions(options: ScanOptions) = apply { scanOptions = options }

    fun setLog(enabled: Boolean, tag: String) = apply { logTag = tag.takeIf { enabled } }

    fun init(context: Context) = this

    fun startScan(callback: BleScanCallback) {
        onMain {
            callback.onStart(true, null)
            callback.onLeScan(repeater.device, repeater.rssi, ByteArray(0))
        }
        onMain(scanOptions.scanPeriod) { callback.onFinish() }
    }

    fun connect(address: String, callback: BleConnectCallback) {
        val device = repeater.device.takeIf { it.address == address }
        when {
            device == null -> {
                // Nothing answers at that address: the attempt runs into the connect timeout.
                onMain { callback.onStart(true, null, null) }
                onMain(connectOptions.connectTimeout) { callback.onFailure(TIMEOUT, "Connect timeout", null) }
            }
            links.containsKey(address) -> onMain { callback.onStart(false, "Device already connected", device) }
            else -> {
                links[address] = Link(device, callback)
                device.connected = true
                onMain {
                    callback.onStart(true, null, device)
                    callback.onConnected(device)
                }
            }
        }
    }

    fun isConnected(address: String) = links.containsKey(address)

    /** The UUIDs of the services of a connected device; null when it is not connected. */
    fun getDeviceServices(address: String): List<UUID>? =
        if (isConnected(address)) listOf(UUID.fromString(StandInRepeater.SERVICE)) else null

    fun disconnect(address: String) {
        val link = links.remove(address) ?: return
        link.device.connected = false
        onMain { link.connectCallback.onDisconnected("Disconnected", 0, link.device) }
    }

    fun notify(device: BleDevice, serviceUuid: String, notifyUuid: String, callback: BleNotifyCallback) {
        val link = links[device.address]
        when {
            link == null -> onMain { callback.onFailure(NOT_CONNECTED, "Device not connected", device) }
            !sameUuid(serviceUuid, StandInRepeater.SERVICE) || !sameUuid(notifyUuid, StandInRepeater.NOTIFY) ->
                onMain { callback.onFailure(NO_CHARACTERISTIC, "No characteristic $notifyUuid", device) }
            else -> {
                link.notifyCallback = callback
                onMain { callback.onNotifySuccess(notifyUuid, device) }
            }
        }
    }

    fun write(device: BleDevice, serviceUuid: String, writeUuid: String, data: ByteArray?, callback: BleWriteCallback) {
        val link = links[device.address]
        when {
            link == null -> onMain { callback.onFailure(NOT_CONNECTED, "Device not connected", device) }
            !sameUuid(serviceUuid, StandInRepeater.SERVICE) || !sameUuid(writeUuid, StandInRepeater.WRITE) ->
                onMain { callback.onFailure(NO_CHARACTERISTIC, "No characteristic $writeUuid", device) }
            data == null -> onMain { callback.onFailure(NO_DATA, "Nothing to write", device) }
            else -> {
                val answer = repeater.answer(data)
                log("write ${data.hex()} -> ${answer?.hex() ?: "no answer"}")
                onMain { callback.onWriteSuccess(data, device) }
                if (answer != null) onMain { link.notifyCallback?.onCharacteristicChanged(answer, device) }
            }
        }
    }

    /** Drops every link at once, without disconnect callbacks; init makes the manager usable again. */
    fun destroy() {
        links.values.forEach { it.device.connected = false }
        links.clear()
    }

    private fun sameUuid(a: String, b: String) = a.equals(b, ignoreCase = true)

    private fun onMain(delayMillis: Long = 0, block: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed(block, delayMillis)
    }

    private fun log(message: String) {
        logTag?.let { Log.d(it, message) }
    }

    private fun ByteArray.hex() = joinToString("") { String.format("%02X", it) }

    companion object {
        const val TIMEOUT = 300
        const val NOT_CONNECTED = 101
        const val NO_CHARACTERISTIC = 102
        const val NO_DATA = 103

        private val manager by lazy { BleManager() }

        fun getInstance() = manager
    }
}

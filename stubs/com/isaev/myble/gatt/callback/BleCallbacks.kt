// Stand-in for the callbacks of com.isaev.myble.gatt.callback (BLE library, not served; see
// BleManager.kt). The stand-in manager calls them on the main thread.
package com.isaev.myble.gatt.callback

import com.isaev.myble.BleDevice

interface BleConnectCallback {
    fun onStart(startConnectSuccess: Boolean, info: String?, device: BleDevice?)
    fun onConnected(device: BleDevice?)
    fun onDisconnected(info: String?, status: Int, device: BleDevice?)
    fun onFailure(failCode: Int, info: String?, device: BleDevice?)
}

interface BleNotifyCallback {
    fun onNotifySuccess(notifySuccessUuid: String?, device: BleDevice?)
    fun onCharacteristicChanged(data: ByteArray?, device: BleDevice?)
    fun onFailure(failCode: Int, info: String?, device: BleDevice?)
}

interface BleWriteCallback {
    fun onWriteSuccess(data: ByteArray?, device: BleDevice?)
    fun onFailure(failCode: Int, info: String?, device: BleDevice?)
}

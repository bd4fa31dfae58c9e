// Stand-in for com.isaev.myble.BleDevice (BLE library, not served; see BleManager.kt): a repeater
// found by the stand-in scan, linked while the stand-in manager holds a connection to it.
package com.isaev.myble

import android.bluetooth.BluetoothDevice

class BleDevice internal constructor(val address: String, val name: String?) {
    var connected: Boolean = false
        internal set

    /** No Android Bluetooth device stands behind the stand-in, so this is always null. */
    val device: BluetoothDevice? = null
}

// Stand-in for com.isaev.myble.scan.BleScanCallback (BLE library, not served; see BleManager.kt).
// The stand-in scan calls it on the main thread: start, each device found, then the end of the scan.
package com.isaev.myble.scan

import com.isaev.myble.BleDevice

abstract class BleScanCallback {
    abstract fun onStart(startScanSuccess: Boolean, info: String?)
    abstract fun onLeScan(device: BleDevice?, rssi: Int, scanRecord: ByteArray?)
    abstract fun onFinish()
}

/*
 * Logs write results; a failed write with a known device removes it from
 * BleController.connectedDevice and reports its address, fail code and info as a
 * BleWriteErrorEvent.
 */
package com.ixtevia.app.view.fragment.repeater.bleController.BleCallbackObject

import com.isaev.myble.BleDevice
import com.isaev.myble.gatt.callback.BleWriteCallback
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.view.fragment.repeater.bleController.BleController
import timber.log.Timber

object MyBleWriteCallback : BleWriteCallback {

    override fun onWriteSuccess(data: ByteArray?, device: BleDevice?) {
        Timber.tag("WriteStatus").d("Write success")

    }

    override fun onFailure(failCode: Int, info: String?, device: BleDevice?) {
        Timber.tag("WriteStatus").e("Error $failCode, $info")
        // With a null device the failure is only logged.
        device?.let {
            BleController.connectedDevice.remove(it.address)
            EventBus.send(RepeaterPageHandler.BleWriteErrorEvent(it.address, failCode, info))
        }
    }
}

/*
 * Handles notifications from the subscribed characteristic. Each changed value is hex-encoded,
 * appended to BleController.freqList and sent as a ProcessingFrequencyResponseEvent stamped with
 * its arrival time. A notify failure drops the device from connectedDevice.
 */
package com.ixtevia.app.view.fragment.repeater.bleController.BleCallbackObject

import com.isaev.myble.BleDevice
import com.isaev.myble.gatt.callback.BleNotifyCallback
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.ext.toHexString
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.view.fragment.repeater.bleController.BleController
import timber.log.Timber

object MyBleNotifyCallback : BleNotifyCallback {
    override fun onNotifySuccess(notifySuccessUuid: String?, device: BleDevice?) {
        Timber.tag("${BleController.TAG} Notify").d("Success")

    }

    override fun onFailure(failCode: Int, info: String?, device: BleDevice?) {
        Timber.tag("${BleController.TAG} Notify").e("Error $failCode: $info")
        device?.let {
            BleController.connectedDevice.remove(it.address)
        }
    }

    override fun onCharacteristicChanged(data: ByteArray?, device: BleDevice?) {
        Timber.tag("${BleController.TAG} Notify").d("Changed ${data?.toHexString()}")

        // A null payload adds nothing and sends no event; the event's device may still be null.
        data?.toHexString()?.let { BleController.freqList.add(it) }
        data?.toHexString()?.let {
            val event = RepeaterPageHandler.ProcessingFrequencyResponseEvent(it, device)
            event.receivedAt = System.currentTimeMillis()
            EventBus.send(event)
        }
    }
}

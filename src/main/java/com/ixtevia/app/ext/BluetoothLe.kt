/*
 * Helpers for Bluetooth LE data and app lookups: converting hex strings to bytes and back, testing
 * flag bits in a GATT characteristic's properties, formatting the last known location, and
 * checking repeater page state for an address.
 */
package com.ixtevia.app.ext

import android.bluetooth.BluetoothGattCharacteristic
import android.location.Location
import com.ixtevia.app.App
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.utils.LocationConverter

fun hexStr2Bytes(str: String?): ByteArray? {
    if (str == null) {
        return null
    }

    if (str.isEmpty()) {
        return ByteArray(0)
    }

    // Each pair of hex digits becomes one byte, so an odd trailing digit is dropped; "0AFF" gives
    // [10, -1], and a non-hex pair throws NumberFormatException.
    val byteArray = ByteArray(str.length / 2)
    for (i in byteArray.indices) {
        val subStr = str.substring(2 * i, 2 * i + 2)
        byteArray[i] = subStr.toInt(16).toByte()
    }

    return byteArray
}

/**
 * Output is uppercase two-digit pairs joined by commas, so [10, -1] becomes "0A,FF".
 */
fun ByteArray.toHexString(): String =
    joinToString(separator = ",", prefix = "") { String.format("%02X", it) }

fun BluetoothGattCharacteristic.isReadable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_READ)

fun BluetoothGattCharacteristic.isWritable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_WRITE)

fun BluetoothGattCharacteristic.isWritableWithoutResponse(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)

fun BluetoothGattCharacteristic.containsProperty(property: Int): Boolean {
    // Infix and binds tighter than !=, so the flag bits are masked first.
    return properties and property != 0
}

fun BluetoothGattCharacteristic.isIndicatable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_INDICATE)

fun BluetoothGattCharacteristic.isNotifiable(): Boolean =
    containsProperty(BluetoothGattCharacteristic.PROPERTY_NOTIFY)

fun BluetoothGattCharacteristic.showProperties(
    property: Int
): Boolean = properties and property != 0

fun getLocationRightFormat(): String {
    val location = App.instance!!.getLastLocation()

    location?.let {
        Location.convert(it.latitude, Location.FORMAT_SECONDS)
    }
    location?.let {
        Location.convert(it.longitude, Location.FORMAT_SECONDS)
    }
    // A missing location passes nulls to the converter; if it throws, coordinates 0.0, 0.0 are
    // used instead.
    return try {
        LocationConverter.getCoordinate(location?.latitude, location?.longitude)
    } catch (e: Exception) {
        e.printStackTrace()
        LocationConverter.getCoordinate(0.0, 0.0)
    }
}

/**
 * Проверяет, есть ли репитер с указанным адресом в списке
 */
fun isHasRepeaterInList(address: String): Boolean {
    // A null store value gives false; otherwise the address is matched against the map keys.
    val state = (RepeaterPageState.store.value as RepeaterPageState?)
    val result = state
        ?.let { it.repeaterItemMap
            .map { item ->
                item.key
            }.contains(address)
        }
        ?: false
    return result
}

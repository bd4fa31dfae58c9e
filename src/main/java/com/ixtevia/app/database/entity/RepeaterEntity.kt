/*
 * Defines the stored form of a user's repeater and its conversions to and from RepeaterBleDevices,
 * the repeater screen's model. toRepeaterBleDevices copies the frequency map into a new mutable
 * map, so edits to that map on the screen leave the entity's map unchanged. fromRepeaterBleDevices
 * builds rows for RepeaterDAO.insertAllRepeaters. The frequency map is stored as JSON text through
 * SupportedFrequencyConverter.
 */
package com.ixtevia.app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixtevia.app.states.pages.RepeaterPageState.RepeaterBleDevices

/**
 * A repeater the user has added, keyed in practice by its BLE address. Name, location and the
 * connected flag change in place and are written back with RepeaterDAO.update. The live BLE
 * device and the per-frequency readings are not stored.
 */
@Entity(tableName = "REPEATERS")
@TypeConverters(RepeaterEntity.SupportedFrequencyConverter::class)
data class RepeaterEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    val id: Int = 0,
    @ColumnInfo(name = "ADDRESS")
    val address: String,
    @ColumnInfo(name = "REPEATER_NAME")
    var name: String,
    @ColumnInfo(name = "LOCATION")
    var location: String,
    @ColumnInfo(name = "CONNECTED")
    var connected: Boolean? = false,
    @ColumnInfo(name = "CONNECT_STATUS")
    val connectStatus: String? = null,
    @ColumnInfo(name = "RF_SMART_SWITCH")
    val rfSmartSwitch: Boolean = false,
    @ColumnInfo(name = "MODEL")
    val model: String,
    @ColumnInfo(name = "SUPPORTED_FREQUENCY_LIST")
    val supportedFrequencies: Map<String, RepeaterBleDevices.SupportedFreq> = emptyMap(),
    @ColumnInfo(name = "MAX_DL_VALUE")
    val maxDlValue: Int = 0,
    @ColumnInfo(name = "MAX_UL_VALUE")
    val maxUlValue: Int = 0,
    @ColumnInfo(name = "MAX_OUTPUT_POWER")
    val maxOutputPower: Int? = null,
    @ColumnInfo(name = "PIN_CODE")
    val pinCode: String? = null
) {
    /** The repeater as the repeater screen holds it, without a BLE device or readings yet. */
    fun toRepeaterBleDevices(): RepeaterBleDevices = RepeaterBleDevices(
        id = id,
        name = name,
        address = address,
        location = location,
        connected = connected,
        connectStatus = connectStatus,
        rfSmartSwitch = rfSmartSwitch,
        model = model,
        supportedFrequencies = supportedFrequencies.toMutableMap(),
        maxDlValue = maxDlValue,
        maxUlValue = maxUlValue,
        maxOutputPower = maxOutputPower,
        pinCode = pinCode
    )

    /** The supported frequencies are kept in one text column as a JSON object keyed by name. */
    class SupportedFrequencyConverter {
        // Gson writes each entry as a JSON property named by its map key, so an empty map becomes
        // {}. A new Gson is made on every call.
        @TypeConverter
        fun fromMapToString(frequencies: Map<String, RepeaterBleDevices.SupportedFreq>): String =
            Gson().toJson(frequencies)

        // The anonymous TypeToken keeps the full generic type, so Gson builds SupportedFreq values
        // rather than plain nested maps.
        @TypeConverter
        fun fromStringToMap(value: String): Map<String, RepeaterBleDevices.SupportedFreq> =
            Gson().fromJson(value, object : TypeToken<Map<String, RepeaterBleDevices.SupportedFreq>>() {}.type)
    }

    /**
     * fromRepeaterBleDevices passes the device's id through unchanged. An id of 0 gets a fresh ID
     * through the insert's nullif(?, 0), while a stored device keeps its row's ID.
     */
    companion object {
        /**
         * The row for a repeater of the screen's map under its address. Missing texts are stored
         * empty and missing limits as 0, since those columns are NOT NULL.
         */
        fun fromRepeaterBleDevices(address: String, device: RepeaterBleDevices) = RepeaterEntity(
            id = device.id,
            address = address,
            name = device.name ?: "",
            location = device.location ?: "",
            connected = device.connected,
            connectStatus = device.connectStatus,
            rfSmartSwitch = device.rfSmartSwitch,
            model = device.model ?: "",
            supportedFrequencies = device.supportedFrequencies,
            maxDlValue = device.maxDlValue ?: 0,
            maxUlValue = device.maxUlValue ?: 0,
            maxOutputPower = device.maxOutputPower,
            pinCode = device.pinCode
        )
    }
}

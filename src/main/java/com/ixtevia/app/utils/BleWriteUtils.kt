/*
 * Builds hex-string command frames for a repeater device. Each frame is the 7E start marker, a
 * command, the command's CRC from CRC16Utils, and the 7F end marker. A command starts with 08 for
 * downlink or 09 for uplink, then the band code from FrequencyName, then a fixed field and the
 * payload. The CRC covers only the command, not the markers.
 */
package com.ixtevia.app.utils

import android.util.Log
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.view.fragment.repeater.repeaterDataBase.FrequencyName

object BleWriteUtils {
     fun writeChangeRfSwitch(freqName: String, power: Boolean): String {
        // true becomes payload 01, false becomes 00.
        val powerHex = if (power)
            "01"
        else
            "00"

        val command = "08${getHexNameFromString(freqName)}220001$powerHex"

        return "$start$command${CRC16Utils.getCRC16CCITT(command)}$end"
    }

     fun writeToChangeSmartRfSwitch(power: Boolean): String {
        val powerHex = if (power)
            "01"
        else
            "00"

        // Here the band field is always LTE800's downlink code; the caller does not choose it.
        val command = "08${FrequencyName.LTE800.dlCode}230001$powerHex"

        return "$start$command${CRC16Utils.getCRC16CCITT(command)}$end"
    }

     fun writeToChangeDl(attValue: Int, freqName: String): String {
        // Formats as lowercase hex with at least two digits, e.g. 5 gives "05" and 200 gives "c8".
        // Values above 255 give three or more digits, so the payload becomes longer than one byte.
        val attHex = String.format("%02x", attValue)
        val command = "08${getHexNameFromString(freqName)}200001$attHex"

        Log.d("Command1", command)
        Log.d("Command1.1", "$start$command${CRC16Utils.getCRC16CCITT(command)}$end")
        return "$start$command${CRC16Utils.getCRC16CCITT(command)}$end"
    }

     fun writeToChangeUl(attValue: Int, freqName: String): String {
        val attHex = String.format("%02x", attValue)
        // Uplink commands use prefix "09" with ulCode; downlink uses "08" with dlCode.
        val command = "09${getHexNameFromString(freqName, true)}200001$attHex"

        Log.d("Command2", command)
        Log.d("Command2.1", "$start$command${CRC16Utils.getCRC16CCITT(command)}$end")
        return "$start$command${CRC16Utils.getCRC16CCITT(command)}$end"
    }

     fun getSupportedFrequenciesStringCommandList(frequencies: List<com.ixtevia.app.view.fragment.repeater.repeaterDataBase.FrequencyName>?): Map<String, RepeaterPageState.RepeaterBleDevices.SupportedFreq> {
        val freqList = linkedMapOf<String, RepeaterPageState.RepeaterBleDevices.SupportedFreq>()

        // for all frequencies in list create commands
        frequencies?.forEach {
            // write supported frequency
            val dlCommand = "08${it.dlCode}110000"
            val dlFrame = "$start$dlCommand${CRC16Utils.getCRC16CCITT(dlCommand)}$end"
            val ulCommand = "09${it.ulCode}110000"
            val ulFrame = "$start$ulCommand${CRC16Utils.getCRC16CCITT(ulCommand)}$end"

            freqList[it.myName] = RepeaterPageState.RepeaterBleDevices.SupportedFreq(
                name = it.myName,
                dlAddress = dlFrame,
                ulAddress = ulFrame
            )
        }

        return freqList
    }

    /**
     * Maps a display name to its band code, the downlink code by default or the uplink code when
     * forUl is true. A name that matches none of the five bands gives an empty code, so the frame
     * is built without a band field.
     */
    private fun getHexNameFromString(freqName: String, forUl: Boolean = false): String {
        return if (!forUl) {
            when (freqName) {
                FrequencyName.LTE800.myName -> FrequencyName.LTE800.dlCode
                FrequencyName.GSM900.myName -> FrequencyName.GSM900.dlCode
                FrequencyName.DCS1800.myName -> FrequencyName.DCS1800.dlCode
                FrequencyName.WCDMA2100.myName -> FrequencyName.WCDMA2100.dlCode
                FrequencyName.LTE2600.myName -> FrequencyName.LTE2600.dlCode
                else -> {
                    ""
                }
            }
        } else {
            when (freqName) {
                FrequencyName.LTE800.myName -> FrequencyName.LTE800.ulCode
                FrequencyName.GSM900.myName -> FrequencyName.GSM900.ulCode
                FrequencyName.DCS1800.myName -> FrequencyName.DCS1800.ulCode
                FrequencyName.WCDMA2100.myName -> FrequencyName.WCDMA2100.ulCode
                FrequencyName.LTE2600.myName -> FrequencyName.LTE2600.ulCode
                else -> {
                    ""
                }
            }
        }
    }

    const val start = "7E"
    const val end = "7F"
}

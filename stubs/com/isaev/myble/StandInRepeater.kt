// Stand-in for the repeater device behind com.isaev.myble (see BleManager.kt): a three-band
// repeater (900, 1800 and 2100 MHz) that holds, per band, its gains (as maximum and attenuation),
// powers, alarms and RF switch, plus one smart switch, and answers the request frames written to
// it.
//
// A frame is 7E, then the body: direction (08 downlink, 09 uplink), band (downlink 00-04, uplink
// that code + 8), instruction (11 read, 20 set attenuation, 22 RF switch, 23 smart switch), 00,
// data length and data; then the CRC-16/XMODEM of the body, low byte first, and 7F. A read is
// answered with the band's values, a change with the value set; frames that are broken or name a
// band the repeater lacks get no answer.
package com.isaev.myble

internal class StandInRepeater {

    private class Band(
        val maxDl: Int,
        val maxUl: Int,
        var dlAtt: Int,
        var ulAtt: Int,
        val inputPower: Int,
        val outputPower: Int,
        val outputSignal: Int,
        var rfSwitch: Boolean = true,
        val alcAlarm: Boolean = false,
        val isoAlarm: Boolean = false,
    )

    val device = BleDevice("00:1E:C0:5A:10:01", "TN900-1800-2100")
    val rssi = -58

    /** Keyed by the downlink band code. */
    private val bands = mapOf(
        0x01 to Band(maxDl = 65, maxUl = 60, dlAtt = 5, ulAtt = 5, inputPower = 50, outputPower = 15, outputSignal = 3),
        0x02 to Band(maxDl = 65, maxUl = 60, dlAtt = 10, ulAtt = 10, inputPower = 62, outputPower = 12, outputSignal = 2),
        0x03 to Band(maxDl = 65, maxUl = 60, dlAtt = 0, ulAtt = 0, inputPower = 71, outputPower = 9, outputSignal = 1),
    )
    private var smartSwitch = false

    fun answer(frame: ByteArray): ByteArray? {
        val bytes = frame.map { it.toInt() and 0xFF }
        if (bytes.size < 9 || bytes.first() != 0x7E || bytes.last() != 0x7F) return null
        val body = bytes.subList(1, bytes.size - 3)
        if (crc(body) != bytes.subList(bytes.size - 3, bytes.size - 1) || body.size != 5 + body[4]) return null
        val (direction, bandCode, instruction) = body
        val value = body.getOrNull(5)
        val downlink = when (direction) {
            0x08 -> true
            0x09 -> false
            else -> return null
        }
        if (instruction == 0x23) {
            smartSwitch = (value ?: return null) == 1
            return frame(body, listOf(value))
        }
        val band = bands[if (downlink) bandCode else bandCode - 8] ?: return null
        val data = when (instruction) {
            0x11 -> with(band) {
                if (downlink) listOf(
                    flag(rfSwitch), inputPower, 0, 0, 0, dlAtt, outputPower, flag(smartSwitch),
                    flag(alcAlarm), maxDl - dlAtt, outputSignal
                ) else listOf(flag(rfSwitch), ulAtt, 0, 0, 0, flag(isoAlarm), 0, maxUl - ulAtt)
            }
            0x20 -> {
                if (value == null) return null
                if (downlink) band.dlAtt = value.coerceAtMost(band.maxDl) else band.ulAtt = value.coerceAtMost(band.maxUl)
                listOf(value)
            }
            0x22 -> {
                band.rfSwitch = (value ?: return null) == 1
                listOf(value)
            }
            else -> return null
        }
        return frame(body, data)
    }

    private fun flag(on: Boolean) = if (on) 1 else 0

    /** The answer frame: the request's direction, band and instruction with [data]. */
    private fun frame(request: List<Int>, data: List<Int>): ByteArray {
        val body = request.take(3) + 0 + data.size + data
        return (listOf(0x7E) + body + crc(body) + 0x7F).map { it.toByte() }.toByteArray()
    }

    private fun crc(body: List<Int>): List<Int> {
        var crc = 0
        for (byte in body) {
            crc = crc xor (byte shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
            crc = crc and 0xFFFF
        }
        return listOf(crc and 0xFF, crc shr 8)
    }

    companion object {
        const val SERVICE = "49535343-fe7d-4ae5-8fa9-9fafd205e455"
        const val WRITE = "49535343-8841-43f4-a8d4-ecbe34729bb3"
        const val NOTIFY = "49535343-1e4d-4bd9-ba61-23c647249616"
    }
}

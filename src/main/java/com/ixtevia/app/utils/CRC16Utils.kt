/*
 * Computes a 16-bit CRC, most significant bit first with no final XOR, over either hex digit pairs
 * or the string's bytes. It returns four uppercase hex digits with the low byte first.
 */
package com.ixtevia.app.utils

import java.util.Locale

object CRC16Utils {

     fun getCRC16CCITT(inputStr: String, polynomial: Int = 0x1021, crc: Int = 0x0000, isHex: Boolean = true): String {
        var localInputStr = inputStr
        val intArray: IntArray

        if (isHex) {
            val strLength = localInputStr.length
            // An odd-length hex string gets a 0 inserted before its last digit, e.g. "ABC" becomes
            // "AB0C".
            localInputStr = if (strLength % 2 != 0) {
                localInputStr.substring(0, strLength - 1) + "0" + localInputStr.substring(strLength - 1)
            } else {
                localInputStr
            }
            intArray = IntArray(localInputStr.length / 2) {
                localInputStr.substring(2 * it, 2 * it + 2).toInt(16)
            }
        } else {
            intArray = IntArray(localInputStr.toByteArray().size) {
                localInputStr.toByteArray()[it].toInt()
            }
        }

        var crcValue = crc
        intArray.forEach { element ->
            for (i in 0..7) {
                val k = crcValue shr 15 and 1 == 1
                crcValue = crcValue shl 1
                crcValue = crcValue and 65535
                // Only bits 7 to 0 are read, so negative bytes from toByteArray, which are
                // sign-extended, still give the right bits. The polynomial is XORed in when this
                // bit differs from the CRC's old top bit.
                val b = element shr 7 - i and 1 == 1
                if (k xor b) crcValue = crcValue xor polynomial
            }
        }
        // Pads to four digits, then split("") places the digits at indexes 1 to 4 and the reorder
        // swaps the two bytes, e.g. 0x00A5 becomes "00A5" and then "A500".
        return Integer.toHexString(65535 and crcValue).uppercase(Locale.getDefault()).let {
            val numberOfEmptyString = 4 - it.length
            var stringWithEmpty = it
            for (i in 0 until numberOfEmptyString) {
                stringWithEmpty = "0$stringWithEmpty"
            }
            stringWithEmpty
        }.split("").let { list ->
            "${list[3]}${list[4]}${list[1]}${list[2]}"
        }
    }
}

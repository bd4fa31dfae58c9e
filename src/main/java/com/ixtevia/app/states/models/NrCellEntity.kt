/*
 * Models one NR cell reported for a SIM slot and exposes it through the shared CellEntity
 * contract, mapping tac and d_arfcn onto the generic lactac and x_rfcn names. Several readings are
 * derived from the d_arfcn channel number, each step feeding the next: band picks a band label
 * from fixed channel ranges, standartValue turns that label into a nominal number, and
 * standartName formats that number for display. dl is worked out from d_arfcn on its own. iCopy
 * changes only the two status flags on an otherwise identical immutable instance.
 */
package com.ixtevia.app.states.models

import java.util.Date
import java.util.Objects

/**
 * When not supplied, lastActualTime takes the construction moment in epoch milliseconds, isActual
 * starts true and isCarrierAggregate starts false.
 */
data class NrCellEntity(
    override val asuLevel: Int?,
    override val dbm: Int?,
    override val simNumber: Int,
    override val mcc: String?,
    override val mnc: String?,
    override val cid: Long?,
    override val operatorName: String?,
    val d_arfcn: Int?,
    override val lastActualTime: Long = Date().time,
    override val isActive: Boolean,
    override val isActual: Boolean = true,
    val rsrq: Int?,
    val tac: Int?,
    val d_Frequency: Int?,
    override val isDuringTheCall: Boolean?,
    override val isCarrierAggregate: Boolean? = false,
    override val bandwidth: Int?
) : CellEntity {
    /**
     * Returns the CellEntity interface's own default for the format type unchanged.
     */
    override val formatType: String
        get() = super.formatType
    override val lactac: Int?
        get() = this.tac
    override val x_rfcn: Int?
        get() = this.d_arfcn

    /**
     * Because copy keeps every other field, including lastActualTime, toggling the flags does not
     * refresh the timestamp.
     */
    override fun iCopy(isActual: Boolean, isActive: Boolean): CellEntity {
        return copy(
            isActive = isActive,
            isActual = isActual
        )
    }

    override val itemId: Long get() {
        // The 32-bit hash is widened to Long. cid is left out, so two cells with the same operator
        // codes and channel on the same SIM get the same id. Differing hashes always mean
        // differing keys, but equal hashes do not prove equal keys.
        return Objects.hash("NR", mcc, mnc, d_arfcn, simNumber).toLong()
    }

    // First band whose channel range contains d_arfcn; ranges overlap, so order matters.
    val band: String?
        get() {
            // A null d_arfcn matches no range, so band is null. For example, 145000 fails every
            // earlier range and first matches 140600..149600, giving "n28".
            when {
                d_arfcn in 384000..396000 -> {
                    return "n1"
                }

                d_arfcn in 370000..382000 -> {
                    return "n2"
                }

                d_arfcn in 342000..357000 -> {
                    return "n3"
                }

                d_arfcn in 164800..169800 -> {
                    return "n4"
                }

                d_arfcn in 524000..538000 -> {
                    return "n7"
                }

                d_arfcn in 176000..183000 -> {
                    return "n8"
                }

                d_arfcn in 139800..143200 -> {
                    return "n12"
                }

                d_arfcn in 157600..159600 -> {
                    return "n14"
                }

                d_arfcn in 163000..166000 -> {
                    return "n18"
                }

                d_arfcn in 166400..172400 -> {
                    return "n20"
                }

                d_arfcn in 370000..383000 -> {
                    return "n25"
                }

                d_arfcn in 162800..169800 -> {
                    return "n26"
                }

                d_arfcn in 140600..149600 -> {
                    return "n28"
                }

                d_arfcn in 461000..463000 -> {
                    return "n30"
                }

                d_arfcn in 402000..402000 -> {
                    return "n34"
                }

                d_arfcn in 514000..524000 -> {
                    return "n38"
                }

                d_arfcn in 376000..384000 -> {
                    return "n39"
                }

                d_arfcn in 460000..480000 -> {
                    return "n40"
                }

                d_arfcn in 499200..537999 -> {
                    return "n41"
                }

                d_arfcn in 636667..646666 -> {
                    return "n48"
                }

                d_arfcn in 286400..303400 -> {
                    return "n50"
                }

                d_arfcn in 285400..286400 -> {
                    return "n51"
                }

                d_arfcn in 496700..499000 -> {
                    return "n53"
                }

                d_arfcn in 384000..402000 -> {
                    return "n65"
                }

                d_arfcn in 342000..356000 -> {
                    return "n66"
                }

                d_arfcn in 339000..342000 -> {
                    return "n70"
                }

                d_arfcn in 132600..139600 -> {
                    return "n71"
                }

                d_arfcn in 285400..294000 -> {
                    return "n74"
                }

                d_arfcn in 620000..680000 -> {
                    return "n77"
                }
            }

            // Returned when the channel lies outside every listed range, for example 700000.
            return null
        }

    val standartValue: Int?
        get() {
            // Labels that band cannot produce fall through here like unknown ones, and a null band
            // gives null. For example, d_arfcn 350000 gives "n3", which maps to 1800.
            return when (band) {
                "n1" -> 2100
                "n2" -> 1900
                "n3" -> 1800
                "n4" -> 850
                "n7" -> 2600
                "n8" -> 900
                "n12" -> 700
                "n13" -> 700
                "n14" -> 700
                "n18" -> 850
                "n20" -> 800
                "n25" -> 1900
                "n26" -> 850
                "n28" -> 700
                "n29" -> 700
                "n30" -> 2300
                "n34" -> 2100
                "n38" -> 2600
                "n39" -> 1900
                "n40" -> 2300
                "n41" -> 2500
                "n46" -> 5200
                "n47" -> 5900
                "n48" -> 3500
                "n50" -> 1500
                "n51" -> 1500
                "n53" -> 2500
                "n65" -> 2100
                "n66" -> 1700
                "n70" -> 2000
                "n71" -> 600
                "n74" -> 1500
                "n75" -> 1500
                "n76" -> 1500
                "n77" -> 3700
                "n78" -> 3500
                "n79" -> 4700
                "n80" -> 1800
                "n81" -> 900
                "n82" -> 800
                "n83" -> 700
                "n84" -> 2100
                "n86" -> 1700
                else -> null
            }
        }
    val standartName: String?
        get() {
            // The band lookup runs once and the result is reused, since standartValue re-evaluates
            // band on each access.
            val value = standartValue
            if (value != null) {
                // Continuing the d_arfcn 350000 example, 1800 becomes "1800" followed by the unit
                // suffix.
                return value.toString() + "МГц"
            }
            // A band with no mapped value, or no band at all, leaves the name null, so callers
            // must handle a missing label.
            return null
        }

    val dl: Int?
        get() {
            // A null channel yields a null frequency rather than zero.
            if (d_arfcn != null) {
                // The downlink frequency in MHz, remainder dropped: 5 kHz steps below channel
                // 600000 (504990 / 200 = 2524), 3000 MHz plus 15 kHz steps from there
                // (632628 gives 3489).
                return if (d_arfcn < 600000) d_arfcn / 200 else 3000 + (d_arfcn - 600000) * 15 / 1000
            } else return null
        }

}

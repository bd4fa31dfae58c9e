/*
 * A 3G cell reading that implements CellEntity. It exposes lac and uarfcn as the shared lactac and
 * x_rfcn, and derives the band, its label and the downlink and uplink frequencies from the UARFCN
 * using the band table in the companion. dl and ul are default parameters computed once at
 * construction, so a copy that changes uarfcn keeps the old frequencies unless they are passed as
 * well.
 */
package com.ixtevia.app.states.models

import java.util.Date
import java.util.Objects

/**
 * A 3G (UMTS/WCDMA) cell: RSCP as dbm, Ec/No, Ec/Io and RSSI; uarfcn is the downlink channel.
 */
data class WcdmaCellEntity(
    override val asuLevel: Int?,
    override val dbm: Int?,
    override val simNumber: Int,
    override val mcc: String?,
    override val mnc: String?,
    override val cid: Long?,
    val lac: Int?,
    val psc: Int?,
    val uarfcn: Int?,
    override val operatorName: String?,
    val ecNo: Int?,
    val ecIo: Int?,
    val rssi: Int?,
    override val lastActualTime: Long = Date().time,
    override val isActive: Boolean,
    override val isActual: Boolean = true,
    val dl: Double? = getDL(uarfcn),
    val ul: Double? = getUL(uarfcn),
    override val isDuringTheCall: Boolean? = null,
    override val isCarrierAggregate: Boolean? = false,
    override val bandwidth: Int? = null,
    val sinr: Int? = null,
    val cinr: Int? = null,
) : CellEntity {
    override val lactac: Int?
        get() = lac
    override val x_rfcn: Int?
        get() = uarfcn

    // Like the other standards, the id ignores cid and signal, so a cell keeps it as readings change.
    override val itemId: Long
        get() = Objects.hash("WCDMA", mcc, mnc, uarfcn, simNumber).toLong()

    /**
     * Changes only the two flags; lastActualTime and every reading carry over unchanged.
     */
    override fun iCopy(isActual: Boolean, isActive: Boolean): CellEntity =
        copy(isActual = isActual, isActive = isActive)

    val band: Int?
        get() = bandOf(uarfcn)?.number

    // Nominal MHz label of the band, null for an unknown UARFCN.
    val standartValue: Int?
        get() = bandOf(uarfcn)?.name

    /**
     * An empty string when the band is unknown, so it can be shown as text directly.
     */
    val standartName: String
        get() = standartValue?.toString() ?: ""

    /**
     * A downlink UARFCN range of one UMTS band: downlink MHz = offset + uarfcn / 5, uplink is
     * downlink less the duplex spacing.
     */
    private class UmtsBand(val number: Int, val name: Int, val dlUarfcn: IntRange, val dlOffset: Double, val duplex: Double)

    companion object {
        /**
         * Band 3 example: UARFCN 1200 gives 1575 + 1200 / 5 = 1815.0 MHz downlink and 1815 − 95 =
         * 1720.0 MHz uplink.
         */
        private val bands = listOf(
            UmtsBand(1, 2100, 10562..10838, 0.0, 190.0),
            UmtsBand(2, 1900, 9662..9938, 0.0, 80.0),
            UmtsBand(3, 1800, 1162..1513, 1575.0, 95.0),
            UmtsBand(4, 2100, 1537..1738, 1805.0, 400.0),
            UmtsBand(5, 850, 4357..4458, 0.0, 45.0),
            UmtsBand(8, 900, 2937..3088, 340.0, 45.0),
        )

        /**
         * The first band whose range holds the channel wins. A UARFCN outside every range, or a
         * null one, gives null for band, label, dl and ul.
         */
        private fun bandOf(uarfcn: Int?): UmtsBand? = uarfcn?.let { n -> bands.firstOrNull { n in it.dlUarfcn } }

        /**
         * The !! cannot throw, because bandOf returns non-null only for a non-null uarfcn.
         * Dividing by 5.0 keeps the fraction: 10563 gives 2112.6 MHz.
         */
        fun getDL(uarfcn: Int?): Double? = bandOf(uarfcn)?.let { it.dlOffset + uarfcn!! / 5.0 }

        fun getUL(uarfcn: Int?): Double? = bandOf(uarfcn)?.let { it.dlOffset + uarfcn!! / 5.0 - it.duplex }
    }
}

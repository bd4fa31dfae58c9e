/*
 * Holds one GSM cell measurement as a CellEntity and derives its radio values from the ARFCN and
 * dBm. The companion functions map an ARFCN to a band number and to uplink and downlink
 * frequencies in MHz, and map dBm to RxLev. The constructor defaults call these functions once, so
 * dl, ul and rxLev are set at creation. band and standartValue are recomputed from arfcn on every
 * read.
 */
package com.ixtevia.app.states.models

import java.util.Date
import java.util.Objects

/**
 * Because dl, ul and rxLev are defaults, a copy that changes arfcn or dbm keeps the old derived
 * values unless they are passed too.
 */
data class GsmCellEntity(
        override val asuLevel : Int?,
        override val dbm : Int?,
        override val simNumber : Int,
        override val operatorName : String?,
        override val mcc : String?,
        override val mnc : String?,
        override val cid : Long?,
        override val lastActualTime : Long = Date().time,

        val lac : Int?,
        val arfcn : Int?,
        val ncc : Int?,
        val bcc : Int?,
        val bsic : Int?,
        val cgi : String?,
        override val isActive : Boolean,
        override val isActual: Boolean = true,
        val dl : Double? = getDL(arfcn)?.toDouble(),
        val ul : Double? = getUL(arfcn)?.toDouble(),
        val rxLev : Int? = getRxLev(dbm),
        override val isDuringTheCall : Boolean?,
        override val isCarrierAggregate : Boolean? = false,
        override val bandwidth : Int?,
        val sinr : Int?,
        val cinr : Int?
): CellEntity {
    override val lactac: Int?
        get() = lac
    override val x_rfcn: Int?
        get() = arfcn

    override fun iCopy(isActual: Boolean, isActive: Boolean): CellEntity =
        copy(isActual = isActual, isActive = isActive)

    /**
     * The id uses only the GSM tag, mcc, mnc, arfcn and simNumber. Cells that differ only in cid
     * or lac on the same channel and SIM therefore get the same id. The Int hash is widened to
     * Long.
     */
    override val itemId: Long get() = Objects.hash("GSM", mcc, mnc, arfcn, simNumber).toLong()
    companion object{
        fun getBand(arfcn : Int?) : Int?{
            if (arfcn == null) return null
            return when(arfcn){
                in 0..124 -> 8
                in 128..251 -> 3
                in 259..293 -> 1
                in 306..340 -> 1
                in 438..511 -> 2
                in 512..885 -> 3
                in 955..1023 -> 4
                else -> null
            }
        }

        // Downlink frequency in MHz: uplink plus the duplex spacing of the band
        fun getDL(arfcn: Int?): Float? {
            // For example, ARFCN 10 gives an uplink of 892.0 and a downlink of 937.0. ARFCNs
            // 955..1023 have no uplink here, so the result is null even though getBand gives 4.
            val ul = getUL(arfcn)
            ul?.let { valueUL  ->
                arfcn ?: return null
                return when(arfcn){
                    in 0..124 -> valueUL + 45
                    in 128..251 -> valueUL + 45
                    in 259..293 -> valueUL + 10
                    in 306..340 -> valueUL + 10
                    in 438..511 -> valueUL + 30
                    in 512..885 -> valueUL + 95
                    else -> null
                }
            }
            return null
        }

        // Uplink frequency in MHz for the ARFCN, 200 kHz channel step
        fun getUL(arfcn: Int?): Float? {
            arfcn ?: return null
            return when(arfcn){
                in 0..124 -> 890.0f + arfcn * 0.2f
                in 128..251 -> 824.2f + (arfcn - 128) * 0.2f
                in 259..293 -> 450.6f + (arfcn - 259) * 0.2f
                in 306..340 -> 479f + (arfcn - 306) * 0.2f
                in 438..511 -> 747.2f + (arfcn - 438) * 0.2f
                in 512..885 -> 1710.2f + (arfcn - 512) * 0.2f
                else -> null
            }
        }

        // Maps dBm to the RxLev scale 0..63
        fun getRxLev(dbm: Int?): Int? {
            // For example, -80 dBm gives 31, -110 gives 1, and anything above -48 is capped at 63.
            dbm ?: return null
            return when{
                dbm < -110 -> 0
                dbm > -48 -> 63
                else -> dbm + 111
            }
        }
    }
    val band: Int? get() = getBand(this.arfcn)

    /**
     * Uses the same ARFCN ranges as getBand but gives a nominal band in MHz instead of a band
     * number.
     */
    val standartValue: Int? get() {
        return when {
            (this.arfcn != null) && this.arfcn in 0..124 -> 900
            (this.arfcn != null) && this.arfcn in 128..251 -> 850
            (this.arfcn != null) && this.arfcn in 259..293 -> 500
            (this.arfcn != null) && this.arfcn in 306..340 -> 500
            (this.arfcn != null) && this.arfcn in 438..511 -> 700
            (this.arfcn != null) && this.arfcn in 512..885 -> 1800
            (this.arfcn != null) && this.arfcn in 955..1023 -> 900
            else -> null
        }
    }
    /**
     * Empty when the ARFCN is null or outside every range.
     */
    val standartName: String get() = standartValue?.toString() ?: ""
}

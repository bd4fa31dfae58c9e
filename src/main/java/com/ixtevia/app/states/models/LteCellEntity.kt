/*
 * Holds one LTE cell reading for a SIM, with Gson field names set by the serialized names, and
 * exposes it through the shared CellEntity interface. Interface members such as lactac and x_rfcn
 * are served from tac and earfcn. earfcn also drives the derived values: a band label from fixed
 * channel ranges, and uplink and downlink frequencies looked up in lteUnits when ul or dl were not
 * reported. iCopy changes only the two status flags.
 */
package com.ixtevia.app.states.models

import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.Objects

data class LteCellEntity(
    @SerializedName("asuLevel")
    override val asuLevel: Int?,
    @SerializedName("dbm")
    override val dbm: Int?,
    @SerializedName("simNumber")
    override val simNumber: Int,
    @SerializedName("mcc")
    override val mcc: String?,
    @SerializedName("mnc")
    override val mnc: String?,
    @SerializedName("cid")
    override val cid: Long?,
    @SerializedName("pci")
    val pci: Int?,
    @SerializedName("tac")
    val tac: Int?,
    @SerializedName("earfcn")
    val earfcn: Int?,
    @SerializedName("band")
    val band: Int?,
    @SerializedName("dl")
    val dl: Double?,
    @SerializedName("ul")
    val ul: Double?,
    @SerializedName("operatorName")
    override val operatorName: String?,
    @SerializedName("bandwidth")
    override val bandwidth: Int?,
    @SerializedName("cqi")
    val cqi: Int?,
    // LTE
    @SerializedName("rsrp")
    val rsrp: Int?,
    @SerializedName("rsrq")
    val rsrq: Int?,
    @SerializedName("rssi")
    val rssi: Int?,
    @SerializedName("rssnr")
    val rssnr: Int?,
    @SerializedName("sinr")
    val sinr: Int?,    // Signal to Interference plus Noise Ratio
    @SerializedName("cinr")
    val cinr: Int?,
    override val lastActualTime: Long = Date().time,
    override val isActive: Boolean,
    override val isActual: Boolean = true,

    val enb: Int?,

    override val isDuringTheCall: Boolean?,
    override val isCarrierAggregate: Boolean? = false,

    val allFrequency: String,

    val qualityName: String
) : CellEntity {

    override val lactac: Int?
        get() = this.tac

    // Built from mcc, mnc, earfcn and simNumber only, so readings that differ in cid or pci share
    // an id; the Int hash is widened to Long.
    override val itemId: Long
        get() = Objects.hash("LTE", mcc, mnc, earfcn, simNumber).toLong()

    override val x_rfcn: Int?
        get() = this.earfcn

    override val formatType: String get() {
        return super.formatType
    }

    // Ranges do not overlap, so their order does not matter; a null earfcn or one in a gap such as
    // 600..1199 gives null. For example, 6000 gives 800.
    val standartValue: Int?
        get() = when {
            earfcn in 5850..5999 -> 800
            earfcn in 6000..6149 -> 800
            earfcn in 6150..6449 -> 800
            earfcn in 9040..9209 -> 800
            earfcn in 2650..2749 -> 900
            earfcn in 3450..3799 -> 900
            earfcn in 1200..1949 -> 1800
            earfcn in 3800..4149 -> 1800
            earfcn in 0..599 -> 2100
            earfcn in 65536..66435 -> 2100
            earfcn in 9770..9869 -> 2300
            earfcn in 38650..39649 -> 2300
            earfcn in 2750..3449 -> 2600
            earfcn in 37750..38249 -> 2600
            earfcn in 39650..41589 -> 2600
            else -> null
        }

    val standartName: String
        get() = this.standartValue?.toString() ?: ""

    // copy keeps this reading's lastActualTime rather than taking a new time.
    override fun iCopy(isActual: Boolean, isActive: Boolean): CellEntity {
        return this.copy(isActive = isActive, isActual = isActual)
    }

    // A reported ul wins; otherwise the value is derived from earfcn.
    val hardcodeUplink: Double?
        get() = this.ul ?: getUlByEarfcn()

    val hardcodeDownlink: Double?
        get() = this.dl ?: getDlByEarfcn()

    private fun getUlByEarfcn(): Double? {

        if (this.earfcn == null)
            return null

        // The entry is matched by its downlink range nDl, as in getDlByEarfcn.
        val value = lteUnits.firstOrNull {
            it.nDl.contains(this.earfcn)
        } ?: return null

        // Adds 0.1 per channel above nDlOffset, so an earfcn 10 above the offset gives fUlLow +
        // 1.0.
        return value.fUlLow + (this.earfcn - value.nDlOffset) * 0.1
    }

    private fun getDlByEarfcn(): Double? {

        if (earfcn == null)
            return null

        val value = lteUnits.firstOrNull {
            it.nDl.contains(this.earfcn)
        } ?: return null

        return value.fDlLow + (this.earfcn - value.nDlOffset) * 0.1
    }
}

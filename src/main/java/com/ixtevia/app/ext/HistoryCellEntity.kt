/*
 * Turns stored history rows into typed cell models and finds, for one cell uid, the highest power
 * or quality across its rows. toCellEntity reads the row's type string and builds an LTE, WCDMA or
 * GSM model from the row's columns. The two max functions filter the list by cellUid, convert each
 * match through toCellEntity, and keep the largest value they see. No state is shared between
 * calls.
 */
package com.ixtevia.app.ext

import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.utils.toRuUnSafe

// A cell without a known power/quality counts as Int.MIN_VALUE.
suspend fun List<HistoryCellEntity>.getMaxPower(cellUid: Long): Int {
    // Starting at Int.MIN_VALUE means an empty list, or no row with this cellUid, returns
    // Int.MIN_VALUE. For example, powers null, -90 and -80 go MIN, then stay MIN, then become -90,
    // then -80.
    var maxPower = Int.MIN_VALUE
    // Each row that matches is fully converted to a cell model just to read one value, so the cost
    // grows with the number of matching rows.
    this.filter { it.cellUid == cellUid }.forEach {
        val cellEntity = it.toCellEntity()
        // power is read a second time below instead of being reused; a null power maps to
        // Int.MIN_VALUE, so it never replaces a real maximum.
        if ((cellEntity.power ?: Int.MIN_VALUE) > maxPower) {
            maxPower = cellEntity.power ?: Int.MIN_VALUE
        }
    }
    return maxPower
}
/**
 * Mirrors getMaxPower but reads quality. The rule about null is the same: a null quality never
 * wins, and if nothing matches the result is Int.MIN_VALUE.
 */
suspend fun List<HistoryCellEntity>.getMaxQuality(cellUid: Long): Int {
    var maxQuality = Int.MIN_VALUE
    this.filter { it.cellUid == cellUid }.forEach {
        val cellEntity = it.toCellEntity()
        if ((cellEntity.quality ?: Int.MIN_VALUE) > maxQuality) {
            maxQuality = cellEntity.quality ?: Int.MIN_VALUE
        }
    }
    return maxQuality
}
suspend fun HistoryCellEntity.toCellEntity(): CellEntity {
    // valueOf throws IllegalArgumentException if the stored type string is not exactly the name of
    // an enum constant.
    val cellType = HistoryCellEntity.CellType.valueOf(this.type)
    // The when is used as an expression with no else branch, so the compiler requires it to cover
    // LTE, WCDMA and GSM, every constant of CellType.
    return when (cellType) {
        HistoryCellEntity.CellType.LTE -> {
            // The arguments are positional, so their order must match the LteCellEntity
            // constructor. A null isActual defaults to true.
            LteCellEntity(
                this.asu,
                this.dbm,
                this.simNumber,
                this.mcc,
                this.mnc,
                this.ci,
                this.pci,
                this.tac,
                this.x_rfcn,
                this.band,
                this.dl,
                this.ul,
                this.operatorName.toRuUnSafe(),
                this.bandwidth,
                this.cqi,
                this.rsrp,
                this.rsrq,
                this.rssi,
                this.rssnr,
                this.sinr,
                this.cinr,
                this.date,
                this.isActive,
                this.isActual ?: true,
                this.stationNumber?.toInt(),
                this.phoneCallIsActive,
                allFrequency = this.allFrequency,
                qualityName = this.qualityName,
            )
        }
        // The WCDMA model takes cid, lac and psc instead of the LTE ci, pci and tac. Its trailing
        // optional fields are passed by name.
        HistoryCellEntity.CellType.WCDMA -> {
            WcdmaCellEntity(
                this.asu,
                this.dbm,
                this.simNumber,
                this.mcc,
                this.mnc,
                this.cid,
                this.lac,
                this.psc,
                this.x_rfcn,
                this.operatorName.toRuUnSafe(),
                this.ecNo,
                this.ecIo,
                this.rssi,
                this.date,
                this.isActive,
                this.isActual ?: true,
                this.dl,
                this.ul,
                this.phoneCallIsActive,
                bandwidth = this.bandwidth,
                sinr = this.sinr,
                cinr = this.cinr
            )
        }
        // For GSM, operatorName comes before mcc and date comes before lac, unlike the other two
        // models. phoneCallIsActive is passed as isDuringTheCall.
        HistoryCellEntity.CellType.GSM -> {
            GsmCellEntity(
                this.asu,
                this.dbm,
                this.simNumber,
                this.operatorName.toRuUnSafe(),
                this.mcc,
                this.mnc,
                this.cid,
                this.date,
                this.lac,
                this.x_rfcn,
                this.ncc,
                this.bcc,
                this.bsic,
                this.cgi,
                this.isActive,
                this.isActual ?: true,
                this.dl,
                this.ul,
                isDuringTheCall = this.phoneCallIsActive,
                bandwidth = this.bandwidth,
                sinr = this.sinr,
                cinr = this.cinr
            )
        }
    }
}

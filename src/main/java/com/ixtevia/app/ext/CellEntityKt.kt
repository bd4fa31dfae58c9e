/*
 * Converts LTE, WCDMA and GSM cell models into the shapes other layers need: stored history rows,
 * send-request items, list adapter items, and filter and change checks. Sending a cell runs
 * toSimpleHistoryCellEntity, which calls toRawCellData, which builds a HistoryCellEntity through
 * toHistoryCellEntity and copies its fields out. The derived type, power, quality and frq
 * properties branch on the same three subtypes and give null for any other. Sending and filtering
 * both use them. Nothing here keeps state between calls.
 */
package com.ixtevia.app.ext

import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.rest.SendCellsRequest
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.utils.toRuSafe
import com.ixtevia.app.utils.toRuUnSafe
import kotlinx.coroutines.runBlocking

import java.util.Date
import java.util.Objects

/**
 * Picks the builder by concrete subtype and returns null for any other CellEntity. A non-null
 * forceActiveStatus replaces the cell's own isActive, while null keeps it. simName goes through
 * toRuSafe and operatorName through toRuUnSafe.
 */
fun CellEntity.toHistoryCellEntity(
    tickId: Int,
    sessionId: Int,
    simName: String,
    date: Long,
    simNumber: Int,
    lat: Double?,
    lng: Double?,
    forceActiveStatus: Boolean? = null,
    stage: Short? = null,
    dataSim: String? = null,
    callSim: String? = null
) = when (val entity = this) {
    is LteCellEntity -> {
        // For LTE, earfcn fills the shared x_rfcn column, and cid is written to both ci and cid.
        HistoryCellEntity(
            simName = simName.toRuSafe(),
            operatorName = entity.operatorName.toRuUnSafe(),
            frequencyRange = entity.standartValue,
            mcc = entity.mcc,
            mnc = entity.mnc,
            x_rfcn = entity.earfcn,
            rsrp = entity.rsrp,
            rssi = entity.rssi,
            rssnr = entity.rssnr,
            rsrq = entity.rsrq,
            isActive = forceActiveStatus ?: entity.isActive,
            dbm = entity.dbm,
            lat = lat,
            lng = lng,
            date = date,
            cellUid = entity.itemId,
            ci = entity.cid,
            tac = entity.tac,
            pci = entity.pci,
            cid = entity.cid,
            cqi = entity.cqi,
            band = entity.band,
            dl = entity.dl,
            ul = entity.ul,
            bandwidth = entity.bandwidth,
            type = "LTE",
            asu = entity.asuLevel,
            allFrequency = entity.allFrequency,
            qualityName = entity.qualityName,
            cinr = entity.cinr,
            sinr = entity.sinr,
            callSim = callSim,
            dataSim = dataSim,
            stage = stage,
            simNumber = simNumber,
            tickID = tickId,
            sessionID = sessionId
        ).apply {
            // isActual is not a constructor argument here, so it is copied onto the built row
            // afterwards.
            isActual = entity.isActual
        }
    }

    is WcdmaCellEntity -> {
        // WCDMA stores uarfcn as x_rfcn, adds lac, psc, ecNo and ecIo, and writes empty
        // allFrequency and qualityName instead of taking them from the cell.
        HistoryCellEntity(
            simName = simName.toRuSafe(),
            operatorName = entity.operatorName.toRuUnSafe(),
            frequencyRange = entity.standartValue,
            mcc = entity.mcc,
            mnc = entity.mnc,
            x_rfcn = entity.uarfcn,
            dbm = entity.dbm,
            rssi = entity.rssi,
            isActive = forceActiveStatus ?: entity.isActive,
            date = date,
            lat = lat,
            lng = lng,
            asu = entity.asuLevel,
            type = "WCDMA",
            cellUid = entity.itemId,
            cinr = entity.cinr,
            sinr = entity.sinr,
            band = entity.band,
            cid = entity.cid,
            lac = entity.lac,
            psc = entity.psc,
            ecNo = entity.ecNo,
            ecIo = entity.ecIo,
            allFrequency = "",
            qualityName = "",
            callSim = callSim,
            dataSim = dataSim,
            stage = stage,
            simNumber = simNumber,
            tickID = tickId,
            sessionID = sessionId
        ).apply {
            isActual = entity.isActual
        }
    }

    is GsmCellEntity -> {
        // GSM stores arfcn as x_rfcn and fills rssi from dbm, so both columns hold the same value.
        HistoryCellEntity(
            simName = simName.toRuSafe(),
            operatorName = entity.operatorName.toRuUnSafe(),
            frequencyRange = entity.standartValue,
            mcc = entity.mcc,
            mnc = entity.mnc,
            x_rfcn = entity.arfcn,
            dbm = entity.dbm,
            isActive = forceActiveStatus ?: entity.isActive,
            date = date,
            lat = lat,
            lng = lng,
            rssi = entity.dbm,
            asu = entity.asuLevel,
            type = "GSM",
            cellUid = entity.itemId,
            cinr = entity.cinr,
            sinr = entity.sinr,
            band = entity.band,
            cid = entity.cid,
            lac = entity.lac,
            ncc = entity.ncc,
            bcc = entity.bcc,
            bsic = entity.bsic,
            cgi = entity.cgi,
            allFrequency = "",
            qualityName = "",
            callSim = callSim,
            dataSim = dataSim,
            stage = stage,
            simNumber = simNumber,
            tickID = tickId,
            sessionID = sessionId
        ).apply {
            isActual = entity.isActual
        }
    }

    else -> null
}

/**
 * The mcc and mnc are parsed with toInt and a null stays null, while the type name is null for
 * unknown subtypes. The raw payload comes from toRawCellData, so the preconditions listed there
 * apply here too.
 */
fun CellEntity.toSimpleHistoryCellEntity(): SendCellsRequest.SimpleHistoryCellEntity =
    SendCellsRequest.SimpleHistoryCellEntity(
        this.type?.name,
        this.mcc?.toInt(),
        this.mnc?.toInt(),
        this.lactac,
        this.cid,
        this.power,
        this.quality,
        this.operatorName.toRuUnSafe(),
        toRawCellData()
    )

/**
 * Throws NullPointerException if simNumber is null or the cell is none of the three handled
 * subtypes, because of the two !! assertions.
 */
fun CellEntity.toRawCellData(): SendCellsRequest.RawCellData {
    // The zero tick and session ids, the current time and the 0.0 coordinates only satisfy the
    // builder. None of them are copied into the returned RawCellData.
    val entity = this.toHistoryCellEntity(
        0,
        0,
        this.operatorName.toRuUnSafe() ?: "",
        Date().time,
        this.simNumber!!,
        0.0,
        0.0
    )!!

    // Arguments are positional, so their order must follow RawCellData's constructor exactly. Two
    // slots are always sent as null.
    return SendCellsRequest.RawCellData(
        entity.mcc,
        entity.mnc,
        entity.rsrp,
        entity.rssi,
        entity.rssnr,
        entity.rsrq,
        entity.x_rfcn,
        entity.dbm,
        null,
        entity.ci,
        entity.pci,
        entity.tac,
        entity.band,
        entity.dl,
        entity.ul,
        entity.bandwidth,
        entity.cqi,
        entity.cid,
        entity.lac,
        entity.psc,
        entity.ecNo,
        entity.ecIo,
        entity.ncc,
        entity.bcc,
        entity.bsic,
        null,
        entity.asu,
    )
}

/**
 * Gives null for other subtypes, which then shows up as a null type name in requests and filters.
 */
val CellEntity.type
    get() = when (this) {
        is LteCellEntity -> HistoryCellEntity.CellType.LTE
        is WcdmaCellEntity -> HistoryCellEntity.CellType.WCDMA
        is GsmCellEntity -> HistoryCellEntity.CellType.GSM
        else -> null
    }

/**
 * LTE prefers RSRP, then RSSI, then dBm. For example, rsrp null, rssi -70 and dbm -65 gives -70,
 * which is passed through checkUnknown. GSM returns dbm without checkUnknown.
 */
val CellEntity.power
    get() = when (this) {
        is LteCellEntity -> (rsrp ?: rssi ?: dbm)?.checkUnknown()
        is WcdmaCellEntity -> (rssi ?: dbm)?.checkUnknown()
        is GsmCellEntity -> dbm
        else -> null
    }

/**
 * LTE quality falls back to RSRQ when RSSNR is missing.
 */
val CellEntity.quality
    get() = when (this) {
        is LteCellEntity -> (rssnr ?: rsrq)?.checkUnknown()
        is WcdmaCellEntity -> (ecNo ?: ecIo)?.checkUnknown()
        is GsmCellEntity -> rxLev
        else -> null
    }

/**
 * Wraps the cell with its per-item maxima (an empty map when itemId has none) and the labels that
 * name its power and quality values.
 */
fun CellEntity.toMeasurementCellAdapterItem(
    expanableIds: Set<Long> = setOf(),
    max: Map<Long, Map<ComplexPageState.MAX_TYPE, Int>> = mapOf(),
    tick: Int,
    calculateTick: Boolean = false,
    isDuringTheCall: Boolean? = false
) =
    ComplexPageState.MeasurementCellAdapterItem(
        tick = tick,
        expanable = if (calculateTick) {
            // With calculateTick, the expanded key combines tick and itemId, so the same cell can
            // be expanded at one tick and collapsed at another.
            expanableIds.contains(Objects.hash(tick, this.itemId).toLong())
        } else {
            // Without tick tracking, the raw itemId is the expanded key.
            expanableIds.contains(this.itemId)
        },
        cellEntity = this,
        calculateTick = calculateTick,
        max = max[this.itemId] ?: mapOf(),
        powerName = when (this) {
            is LteCellEntity -> when {
                // Follows power's order, but only for RSRP and RSSI. A cell whose power falls back
                // to dbm gets an empty label.
                this.rsrp != null -> "RSRP"
                this.rssi != null -> "RSSI"
                else -> ""
            }

            is WcdmaCellEntity -> "RSSI"
            is GsmCellEntity -> "RSSI"
            else -> ""
        },
        qualityName = when (this) {
            is LteCellEntity -> when {
                // The order matches quality: RSSNR first, then RSRQ.
                this.rssnr != null -> "RSSNR"
                // An LTE cell with neither value gets an empty quality label.
                this.rsrq != null -> "RSRQ"
                else -> ""
            }

            is WcdmaCellEntity -> when {
                // The WCDMA label uses quality's order too: ecNo ahead of ecIo.
                this.ecNo != null -> "ecNo"
                this.ecIo != null -> "ecIo"
                else -> ""
            }

            is GsmCellEntity -> "RxLev"
            else -> ""
        },
        isDuringTheCall = isDuringTheCall
    )

// A filter group with nothing checked lets every cell through.
fun CellEntity.filter(
    filter: ComplexPageState.Filter
): Boolean {
    // Each group passes when nothing in it is checked or when the cell's value is among the
    // checked names. For example, with only operator "A" checked, a cell of operator "B" fails no
    // matter what the other groups say.
    val operatorMatches = filter.operatorFilter.none { it.checked } ||
            operatorName in filter.operatorFilter.filter { it.checked }.map { it.name }
    // The names are compared with the CellType name, so a cell of unknown subtype fails whenever a
    // type is checked.
    val typeMatches = filter.typeFilter.none { it.checked } ||
            type?.name in filter.typeFilter.filter { it.checked }.map { it.name }
    // Checked frequency names are parsed with toInt, so a non-numeric checked name throws
    // NumberFormatException.
    val frequencyMatches = filter.frequencyRange.none { it.checked } ||
            frq in filter.frequencyRange.filter { it.checked }.map { it.name.toInt() }
    return operatorMatches && typeMatches && frequencyMatches
}

/**
 * Compares the sorted itemIds of active cells, so order does not matter. For example, old active
 * [3, 1] and new [1, 3] give false, while old [1] and new [1, 2] give true.
 */
fun activeCellIsChanging(oldList: List<CellEntity>, newList: List<CellEntity>) =
    oldList.filter { it.isActive }.map { it.itemId }.sorted() != newList.filter { it.isActive }
        .map { it.itemId }.sorted()


/**
 * All three subtypes use standartValue, and the filter compares it against integer frequency
 * names.
 */
val CellEntity.frq
    get() = when (this) {
        is LteCellEntity -> this.standartValue
        is WcdmaCellEntity -> this.standartValue
        is GsmCellEntity -> this.standartValue
        else -> null
    }

// Looks the operator up by MCC + two-digit MNC, falling back to the cell's own operator name on failure.
fun CellEntity.operatorName() = runBlocking {
    // An exception during the lookup falls back to the cell's operatorName property. The key joins
    // mcc with mnc padded to two digits, so mcc "250" and mnc 1 give "25001". If no item matches,
    // including when mcc is null, the result is null rather than the fallback.
    runCatching {
        mncList.firstOrNull { item ->
            item.mnc.toString() == mcc?.let { it + "%02d".format(mnc?.toInt()) }
        }?.name
    }.getOrElse { operatorName }
}

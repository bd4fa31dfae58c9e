/*
 * Turns netmonster cell readings into the app's own cell entities for LTE, WCDMA, GSM and NR, and
 * picks colours and names for operators. Both toCellEntity overloads end in the per-type
 * conversion. That conversion resolves the operator name from the MCC/MNC table in Const.mnc
 * before falling back to the name passed in. LTE conversion also reads the EARFCN table through a
 * blocking database query and fills missing RSSNR and RSRQ from process-wide caches, so its result
 * depends on cells converted earlier.
 */
package com.ixtevia.app.ext

import android.graphics.Color
import com.ixtevia.app.Const
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.EarfcnEntity
import com.ixtevia.app.database.entity.MncEntity
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.models.WcdmaCellEntity
import com.ixtevia.app.utils.toRuUnSafe
import cz.mroczis.netmonster.core.model.cell.CellGsm
import cz.mroczis.netmonster.core.model.cell.CellLte
import cz.mroczis.netmonster.core.model.cell.CellNr
import cz.mroczis.netmonster.core.model.cell.CellWcdma
import cz.mroczis.netmonster.core.model.cell.ICell
import kotlinx.coroutines.runBlocking
import timber.log.Timber
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/**
 * Re-read from Const.mnc on every access rather than captured once.
 */
val mncList: List<MncEntity> get() = Const.mnc


/**
 * Checks the upper-cased name against fixed operator substrings, Cyrillic and Latin, in order, so
 * the first match wins; a null or unmatched name gets defaultColor.
 */
fun operatorColorByName(name: String?, defaultColor: Int = Color.parseColor("#070D11")): Int {
    name ?: return defaultColor
    return when {
        name.uppercase(Locale.getDefault()).contains("МТС") -> Color.parseColor("#D12D26")
        name.uppercase(Locale.getDefault()).contains("MTS") -> Color.parseColor("#D12D26")
        name.uppercase(Locale.getDefault()).contains("БИЛАЙН") ||  name.uppercase(Locale.getDefault()).contains("BEELINE")-> Color.parseColor("#ffea1e")
        name.uppercase(Locale.getDefault()).contains("МЕГАФОН") || name.uppercase(Locale.getDefault()).contains("MEGAFON")-> Color.parseColor("#53B561")
        else -> defaultColor
    }
}

// Last RSSNR and RSRQ seen per LTE cell (itemId): some modems leave them out of single scans.
private val rssnrCache = ConcurrentHashMap<Long, Int>()
private val rsrqCache = ConcurrentHashMap<Long, Int>()

/** The cell's RSSNR, else the last one seen for the same cell. */
private fun getRssnrWithCache(cell: LteCellEntity): Int? =
    cell.rssnr?.also { rssnrCache[cell.itemId] = it } ?: rssnrCache[cell.itemId]

/** The cell's RSRQ, else the last one seen for the same cell. */
private fun getRsrqWithCache(cell: LteCellEntity): Int? =
    cell.rsrq?.also { rsrqCache[cell.itemId] = it } ?: rsrqCache[cell.itemId]

// Blocks the calling thread while the EARFCN row is read from the database.
private fun getEarfcn(earfcn: Int?): EarfcnEntity? {
    // A null EARFCN skips the query and returns null; otherwise only the first matching row is
    // used, and no row gives null. Called on the main thread, this stalls it until the query
    // finishes.
    return earfcn?.let {
        runBlocking {
            DbManager.dataBase.earfcnDao().find(it).firstOrNull()
        }
    }
}

/**
 * Finds the operator by comparing the cell's combined mccMnc with each table entry's mnc, then
 * passes that name, or null, as the fallback for the overload below.
 */
fun ICell.toCellEntity(simNumber: Int, isActive: Boolean): CellEntity? {
    val op = mncList.find {
        network?.mccMnc == it.mnc
    }
    return toCellEntity(simNumber, op?.name, isActive)
}

/**
 * Dispatches on the concrete cell class; each branch tries getOperatorName with the cell's own MCC
 * and MNC first and only then the operatorName argument, both passed through toRuUnSafe.
 */
fun ICell.toCellEntity(simNumber: Int, operatorName: String?, isActive: Boolean): CellEntity? {
    return when (this) {
        is CellLte -> {
            val band = this.band
            val earfcnRow = getEarfcn(band?.downlinkEarfcn)

            if (aggregatedBands.isNotEmpty()) {
                Timber.tag("XYZ" + aggregatedBands.joinToString { it.name })
            }
            val asuLevel = this.signal.rsrpAsu
            val signalLevel = this.signal.dbm
            val mcc = this.network?.mcc
            val mnc = this.network?.mnc
            // Prefers eci over cid, widened to Long.
            val cellId = (this.eci ?: this.cid)?.toLong()
            val pci = this.pci
            val tac = this.tac
            val downlinkEarfcn = band?.downlinkEarfcn
            // Shadows the parameter, so from here on operatorName means the resolved name.
            val operatorName = getOperatorName(this.network?.mcc, this.network?.mnc).toRuUnSafe()
                ?: operatorName.toRuUnSafe()
            val bandwidth = this.bandwidth
            val bandNumber = band?.number
            // Both frequencies are null when there is no band or no EARFCN row.
            val fDl = earfcnRow?.Fdl(band?.downlinkEarfcn)
            val fUl = earfcnRow?.Ful(band?.downlinkEarfcn)
            // Falls back to the generic dbm value when RSRP is missing.
            val rsrp = (this.signal.rsrp ?: this.signal.dbm)?.toInt()
            val rsrq = this.signal.rsrq?.toInt()
            val cqi = this.signal.cqi
            val rssi = this.signal.rssi
            val snr = this.signal.snr?.toInt()
            val enb = this.enb
            // A band name such as "3+7" marks carrier aggregation
            val carrierAggregation = band?.name?.contains("+")
            val bandName = band?.name ?: ""
            // Decided from this scan's SNR only, before the cache fill below can supply an RSSNR.
            val qual = if (signal.snr != null) "RSSNR" else "RSRQ"

            LteCellEntity(
                asuLevel,
                signalLevel,
                simNumber,
                mcc = mcc,
                mnc = mnc,
                cid = cellId,
                pci = pci,
                tac = tac,
                earfcn = downlinkEarfcn,
                band = bandNumber,
                dl = fDl,
                ul = fUl,
                operatorName = operatorName,
                bandwidth = bandwidth,
                cqi = cqi,
                rsrp = rsrp,
                rsrq = rsrq,
                rssi = rssi,
                rssnr = snr,
                0,
                0,
                isActive = isActive,
                enb = enb,
                isDuringTheCall = false,
                isCarrierAggregate = carrierAggregation,
                allFrequency = bandName,
                qualityName = qual,
            ).run {
                // The key comes from the built entity, so the caches are consulted after
                // construction: present values are stored, and missing ones are replaced by the
                // last cached value for this itemId.
                return@run this.copy(
                    rssnr = getRssnrWithCache(this),
                    rsrq = getRsrqWithCache(this)
                )
            }
        }

        is CellWcdma -> {
            val asuLevel =
                this.signal.rscpAsu
            // Missing RSCP or RSSI is approximated from the other one with a small random offset
            val signalLevel = this.signal.rscp ?: this.signal.rssi?.plus(Random.nextInt(0, 6) - 3)
            val mcc = this.network?.mcc
            val mnc = this.network?.mnc
            val cellId = this.cid?.toLong()
            val lac = this.lac
            val psc = this.psc
            val operatorName = getOperatorName(mcc, mnc).toRuUnSafe() ?: operatorName.toRuUnSafe()
            val uarfcn = this.band?.downlinkUarfcn
            val ecNo = this.signal.ecno
            val ecIo = this.signal.ecio
            // Mirror of signalLevel: the offset Random.nextInt(0, 6) - 3 lies in -3..2, so an RSCP
            // of -90 gives an RSSI from -93 to -88, and repeated calls can differ for the same
            // cell.
            val rssi =
                this.signal.rssi ?: this.signal.rscp?.plus(Random.nextInt(0, 6) - 3)

            WcdmaCellEntity(
                asuLevel,
                signalLevel,
                simNumber,
                mcc,
                mnc,
                cellId,
                lac,
                psc,
                uarfcn,
                operatorName,
                ecNo,
                ecIo,
                rssi,
                isActive = isActive
            )
        }

        is CellGsm -> {


            val asuLevel =
                this.signal.asu
            val signalLevel =
                this.signal.dbm
            val mcc = this.network?.mcc
            val mnc = this.network?.mnc
            val operatorName = getOperatorName(mcc, mnc).toRuUnSafe() ?: operatorName.toRuUnSafe()
            val cellId = this.cid?.toLong()

            // Bandwidth, SINR and CINR are not taken from GSM cells and stay null.
            GsmCellEntity(
                asuLevel,
                signalLevel,
                simNumber = simNumber,
                operatorName,
                mcc,
                mnc,
                cellId,
                lac = this.lac,
                ncc = this.ncc,
                bcc = this.bcc,
                bsic = this.bsic,
                cgi = this.cgi,
                arfcn = this.band?.arfcn,
                isActive = isActive,
                isDuringTheCall = false,
                bandwidth = null,
                sinr = null,
                cinr = null
            )
        }

        is CellNr -> {
            // Each NR value prefers the CSI measurement and falls back to the SS one.
            val asuLevel =
                this.signal.csiRsrpAsu ?: this.signal.ssRsrpAsu
            val signalLevel =
                this.signal.csiRsrp ?: this.signal.ssRsrp
            val mcc = this.network?.mcc
            val mnc = this.network?.mnc
            val operatorName = getOperatorName(mcc, mnc).toRuUnSafe() ?: operatorName.toRuUnSafe()
            val cellId = this.nci

            val tac =
                this.tac
            val nrArfcn = this.band?.downlinkArfcn
            val fDl = this.band?.downlinkFrequency
            val rsrq = signal.csiRsrq ?: signal.ssRsrq


            NrCellEntity(
                asuLevel,
                signalLevel,
                simNumber,
                mcc = mcc,
                mnc = mnc,
                cid = cellId,
                operatorName = operatorName,
                d_arfcn = nrArfcn,
                isActive = isActive,
                tac = tac,
                rsrq = rsrq,
                d_Frequency = fDl,
                isDuringTheCall = false,
                bandwidth = null
            )
        }

        else -> {
            // Any other cell type is not converted, so callers must handle null.
            null
        }
    }
}

/**
 * Builds the key as mcc plus mnc zero-padded to two digits, e.g. "250" and "1" give "25001" and
 * "250" and "020" give "25020", then compares it with each entry's mnc as a string. A null mcc
 * gives a null key that matches nothing. Any exception, such as from a non-numeric mnc, returns
 * null.
 */
fun getOperatorName(mcc: String?, mnc: String?): String? {
    return try {
        mncList.find {
            val mccMnc = if (mcc != null) mcc + String.format("%02d", mnc?.toInt()) else null
            it.mnc.toString() == mccMnc
        }?.name
    } catch (e: Throwable) {
        null
    }
}

// Stand-in for NetMonster Core (cz.mroczis.netmonster.core, not served): turns the platform's
// CellInfo into the ICell models; values the platform marks unavailable become null.
package cz.mroczis.netmonster.core.telephony

import android.os.Build
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthNr
import cz.mroczis.netmonster.core.model.Network
import cz.mroczis.netmonster.core.model.band.BandGsm
import cz.mroczis.netmonster.core.model.band.BandLte
import cz.mroczis.netmonster.core.model.band.BandNr
import cz.mroczis.netmonster.core.model.band.BandWcdma
import cz.mroczis.netmonster.core.model.cell.CellGsm
import cz.mroczis.netmonster.core.model.cell.CellLte
import cz.mroczis.netmonster.core.model.cell.CellNr
import cz.mroczis.netmonster.core.model.cell.CellWcdma
import cz.mroczis.netmonster.core.model.cell.ICell
import cz.mroczis.netmonster.core.model.connection.NoneConnection
import cz.mroczis.netmonster.core.model.connection.PrimaryConnection
import cz.mroczis.netmonster.core.model.signal.SignalGsm
import cz.mroczis.netmonster.core.model.signal.SignalLte
import cz.mroczis.netmonster.core.model.signal.SignalNr
import cz.mroczis.netmonster.core.model.signal.SignalWcdma

private fun Int.known(): Int? = takeIf { it != CellInfo.UNAVAILABLE }

/** Reads what the platform offers from [api] on; null below it. */
private inline fun <T> since(api: Int, read: () -> T?): T? = if (Build.VERSION.SDK_INT >= api) read() else null

/** The PLMN as text (API 28+), else from the older numeric codes (MNC as two digits). */
private fun plmn(text: () -> Network?, mcc: Int, mnc: Int): Network? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) text()
    else Network.of(mcc.known()?.toString(), mnc.known()?.let { "%02d".format(it) })

/** The serving cell (the one the SIM is registered on) is the primary connection. */
private fun CellInfo.connection() = if (isRegistered) PrimaryConnection() else NoneConnection()

/** LTE, WCDMA, GSM and (API 29+) NR cells; other technologies give null. */
internal fun CellInfo.toCell(): ICell? = when {
    this is CellInfoLte -> {
        val id = cellIdentity
        val s = cellSignalStrength
        CellLte(
            network = plmn({ Network.of(id.mccString, id.mncString) }, id.mcc, id.mnc),
            eci = id.ci.known(),
            pci = id.pci.known(),
            tac = id.tac.known(),
            bandwidth = since(Build.VERSION_CODES.P) { id.bandwidth.known() },
            band = id.earfcn.known()?.let { BandLte.of(it) },
            signal = SignalLte(
                rssi = since(Build.VERSION_CODES.Q) { s.rssi.known() },
                rsrp = since(Build.VERSION_CODES.O) { s.rsrp.known()?.toDouble() },
                rsrq = since(Build.VERSION_CODES.O) { s.rsrq.known()?.toDouble() },
                cqi = since(Build.VERSION_CODES.O) { s.cqi.known() },
                snr = since(Build.VERSION_CODES.O) { s.rssnr.known()?.toDouble() },
            ),
            connectionStatus = connection(),
        )
    }

    this is CellInfoWcdma -> {
        val id = cellIdentity
        val s = cellSignalStrength
        CellWcdma(
            network = plmn({ Network.of(id.mccString, id.mncString) }, id.mcc, id.mnc),
            cid = id.cid.known(),
            lac = id.lac.known(),
            psc = id.psc.known(),
            band = id.uarfcn.known()?.let { BandWcdma(it) },
            signal = SignalWcdma(
                rssi = null,
                rscp = s.dbm.known(),
                ecno = since(Build.VERSION_CODES.R) { s.ecNo.known() },
                ecio = null,
            ),
            connectionStatus = connection(),
        )
    }

    this is CellInfoGsm -> {
        val id = cellIdentity
        CellGsm(
            network = plmn({ Network.of(id.mccString, id.mncString) }, id.mcc, id.mnc),
            cid = id.cid.known(),
            lac = id.lac.known(),
            bsic = id.bsic.known(),
            band = id.arfcn.known()?.let { BandGsm(it) },
            signal = SignalGsm(cellSignalStrength.dbm.known()),
            connectionStatus = connection(),
        )
    }

    // In this stub every other CellInfo, CDMA and TD-SCDMA included, maps to null, whereas
    // NetMonster Core has its own CDMA and TD-SCDMA cell models.
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this is CellInfoNr -> {
        val id = cellIdentity as CellIdentityNr
        val s = cellSignalStrength as CellSignalStrengthNr
        CellNr(
            network = Network.of(id.mccString, id.mncString),
            nci = id.nci.takeIf { it != CellInfo.UNAVAILABLE_LONG },
            pci = id.pci.known(),
            tac = id.tac.known(),
            band = id.nrarfcn.known()?.let { BandNr.of(it) },
            signal = SignalNr(s.ssRsrp.known(), s.ssRsrq.known(), s.csiRsrp.known(), s.csiRsrq.known()),
            connectionStatus = connection(),
        )
    }

    else -> null
}

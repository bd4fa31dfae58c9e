// Stand-in for NetMonster Core (cz.mroczis.netmonster.core, not served): one cell a SIM sees,
// built from android.telephony.CellInfo (see telephony/CellInfoMapper.kt).
package cz.mroczis.netmonster.core.model.cell

import cz.mroczis.netmonster.core.model.Network
import cz.mroczis.netmonster.core.model.band.BandGsm
import cz.mroczis.netmonster.core.model.band.BandLte
import cz.mroczis.netmonster.core.model.band.BandNr
import cz.mroczis.netmonster.core.model.band.BandWcdma
import cz.mroczis.netmonster.core.model.band.IBand
import cz.mroczis.netmonster.core.model.connection.IConnection
import cz.mroczis.netmonster.core.model.signal.ISignal
import cz.mroczis.netmonster.core.model.signal.SignalGsm
import cz.mroczis.netmonster.core.model.signal.SignalLte
import cz.mroczis.netmonster.core.model.signal.SignalNr
import cz.mroczis.netmonster.core.model.signal.SignalWcdma

interface ICell {
    val network: Network?
    val band: IBand?
    val signal: ISignal
    /** PrimaryConnection for the cell the SIM is registered on, else NoneConnection. */
    val connectionStatus: IConnection
}

data class CellLte(
    override val network: Network?,
    /** 28-bit E-UTRAN cell identity: eNB id (20 bits) and cell id (8 bits). */
    val eci: Int?,
    val pci: Int?,
    val tac: Int?,
    /** kHz */
    val bandwidth: Int?,
    override val band: BandLte?,
    override val signal: SignalLte,
    override val connectionStatus: IConnection,
    /** The platform's cell list shows no carrier aggregation, so this stays empty. */
    val aggregatedBands: List<BandLte> = emptyList(),
) : ICell {
    val cid: Int? get() = eci?.and(0xFF)
    val enb: Int? get() = eci?.shr(8)
}

data class CellWcdma(
    override val network: Network?,
    val cid: Int?,
    val lac: Int?,
    val psc: Int?,
    override val band: BandWcdma?,
    override val signal: SignalWcdma,
    override val connectionStatus: IConnection,
) : ICell

data class CellGsm(
    override val network: Network?,
    val cid: Int?,
    val lac: Int?,
    val bsic: Int?,
    override val band: BandGsm?,
    override val signal: SignalGsm,
    override val connectionStatus: IConnection,
) : ICell {
    /** BSIC = NCC (3 bits) and BCC (3 bits). */
    val ncc: Int? get() = bsic?.shr(3)
    val bcc: Int? get() = bsic?.and(7)
    /** Cell global identity MCC-MNC-LAC-CID, null when a part is unknown. */
    val cgi: String?
        get() = if (network != null && lac != null && cid != null) "${network.mcc}-${network.mnc}-$lac-$cid" else null
}

data class CellNr(
    override val network: Network?,
    val nci: Long?,
    val pci: Int?,
    val tac: Int?,
    override val band: BandNr?,
    override val signal: SignalNr,
    override val connectionStatus: IConnection,
) : ICell

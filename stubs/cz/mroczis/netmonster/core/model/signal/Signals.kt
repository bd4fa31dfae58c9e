// Stand-in for NetMonster Core (cz.mroczis.netmonster.core, not served): the signal readings of a
// cell in dBm / dB, null where the platform reports none.
package cz.mroczis.netmonster.core.model.signal

interface ISignal {
    /** The main power reading of the technology. */
    val dbm: Int?
}

data class SignalLte(
    val rssi: Int?,
    val rsrp: Double?,
    val rsrq: Double?,
    val cqi: Int?,
    val snr: Double?,
) : ISignal {
    override val dbm: Int? get() = rsrp?.toInt() ?: rssi
    /** 3GPP TS 27.007 ASU: RSRP + 140. */
    val rsrpAsu: Int? get() = rsrp?.let { it.toInt() + 140 }
}

data class SignalWcdma(val rssi: Int?, val rscp: Int?, val ecno: Int?, val ecio: Int?) : ISignal {
    override val dbm: Int? get() = rscp ?: rssi
    /** ASU: RSCP + 120. */
    val rscpAsu: Int? get() = rscp?.plus(120)
}

data class SignalGsm(val rssi: Int?) : ISignal {
    override val dbm: Int? get() = rssi
    /** ASU: (RSSI + 113) / 2. */
    val asu: Int? get() = rssi?.let { (it + 113) / 2 }
}

data class SignalNr(val ssRsrp: Int?, val ssRsrq: Int?, val csiRsrp: Int?, val csiRsrq: Int?) : ISignal {
    override val dbm: Int? get() = ssRsrp ?: csiRsrp
    /** ASU: RSRP + 156. */
    val ssRsrpAsu: Int? get() = ssRsrp?.plus(156)
    val csiRsrpAsu: Int? get() = csiRsrp?.plus(156)
}

// Stand-in for NetMonster Core (cz.mroczis.netmonster.core, not served): the channel of a cell and
// what follows from it (band number, frequency).
package cz.mroczis.netmonster.core.model.band

interface IBand

/** [name] is the band's usual frequency in MHz ("1800"); empty outside the known bands. */
data class BandLte(val downlinkEarfcn: Int, val number: Int?, val name: String) : IBand {
    companion object {
        // band, its usual name, downlink EARFCN range (3GPP TS 36.101)
        private val bands = listOf(
            Triple(1, "2100", 0..599), Triple(2, "1900", 600..1199), Triple(3, "1800", 1200..1949),
            Triple(4, "1700", 1950..2399), Triple(5, "850", 2400..2649), Triple(7, "2600", 2750..3449),
            Triple(8, "900", 3450..3799), Triple(12, "700", 5010..5179), Triple(13, "700", 5180..5279),
            Triple(17, "700", 5730..5849), Triple(20, "800", 6150..6449), Triple(28, "700", 9210..9659),
            Triple(31, "450", 9870..9919), Triple(38, "2600", 37750..38249), Triple(40, "2300", 38650..39649),
            Triple(41, "2600", 39650..41589), Triple(42, "3500", 41590..43589), Triple(66, "1700", 66436..67335),
        )

        internal fun of(earfcn: Int): BandLte {
            // An EARFCN outside these ranges, such as 8100 (band 25, 8040–8689 in 3GPP TS 36.101),
            // gets a null number and an empty name, because this stub lists only some of the
            // bands.
            val band = bands.firstOrNull { earfcn in it.third }
            return BandLte(earfcn, band?.first, band?.second ?: "")
        }
    }
}

data class BandWcdma(val downlinkUarfcn: Int) : IBand

data class BandGsm(val arfcn: Int) : IBand

/** [downlinkFrequency] in MHz from the NR-ARFCN raster (3GPP TS 38.104 5.4.2.1). */
data class BandNr(val downlinkArfcn: Int, val downlinkFrequency: Int?) : IBand {
    companion object {
        internal fun of(arfcn: Int) = BandNr(
            arfcn, when (arfcn) {
                in 0 until 600000 -> arfcn * 5 / 1000
                in 600000..2016666 -> 3000 + (arfcn - 600000) * 15 / 1000
                in 2016667..3279165 -> (24250.08 + (arfcn - 2016667) * 0.06).toInt()
                else -> null
            }
        )
    }
}

/*
 * A table of LTE bands used to turn an EARFCN into a band and its frequencies: the channel is
 * looked up in the nDl ranges and the formula above is applied. For example, EARFCN 1300 falls in
 * band 3, giving 1805.0 + (1300 − 1200) × 0.1 = 1815.0 MHz downlink.
 */
package com.ixtevia.app.states.models

/**
 * One E-UTRA operating band's channel raster (3GPP TS 36.101): downlink MHz =
 * fDlLow + (earfcn - nDlOffset) * 0.1, and the uplink of the same channel starts at fUlLow
 * (TDD bands share one range).
 */
data class LteUnit(
    val band: Int,
    val fDlLow: Double,
    val nDlOffset: Int,
    val nDl: IntRange,
    val fUlLow: Double,
)

/**
 * No two ranges overlap, so at most one unit matches a channel. Channels in the gaps, such as
 * 3800..5009, match none.
 */
val lteUnits = listOf(
    LteUnit(1, 2110.0, 0, 0..599, 1920.0),
    LteUnit(2, 1930.0, 600, 600..1199, 1850.0),
    LteUnit(3, 1805.0, 1200, 1200..1949, 1710.0),
    LteUnit(4, 2110.0, 1950, 1950..2399, 1710.0),
    LteUnit(5, 869.0, 2400, 2400..2649, 824.0),
    LteUnit(7, 2620.0, 2750, 2750..3449, 2500.0),
    LteUnit(8, 925.0, 3450, 3450..3799, 880.0),
    LteUnit(12, 729.0, 5010, 5010..5179, 699.0),
    LteUnit(13, 746.0, 5180, 5180..5279, 777.0),
    LteUnit(17, 734.0, 5730, 5730..5849, 704.0),
    LteUnit(20, 791.0, 6150, 6150..6449, 832.0),
    LteUnit(28, 758.0, 9210, 9210..9659, 703.0),
    LteUnit(31, 462.5, 9870, 9870..9919, 452.5),
    LteUnit(38, 2570.0, 37750, 37750..38249, 2570.0),
    LteUnit(40, 2300.0, 38650, 38650..39649, 2300.0),
    LteUnit(41, 2496.0, 39650, 39650..41589, 2496.0),
    LteUnit(66, 2110.0, 66436, 66436..67335, 1710.0),
)

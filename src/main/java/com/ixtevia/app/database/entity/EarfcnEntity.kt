package com.ixtevia.app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One LTE band of the EARFCN table: the band's lowest downlink and uplink frequencies (MHz), their
 * channel offsets and the channel ranges.
 */
@Entity(tableName = "EARFCN")
data class EarfcnEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int,
    @ColumnInfo(name = "BAND")
    val band: Int,
    @ColumnInfo(name = "fdl_low")
    val fdlLow: Double,
    @ColumnInfo(name = "noffs_dl")
    val noffsDl: Double,
    @ColumnInfo(name = "EARFCN_min")
    val EARFCNMin: Double,
    @ColumnInfo(name = "EARFCN_max")
    val EARFCNMax: Double,
    @ColumnInfo(name = "ful_low")
    val fulLow: Double,
    @ColumnInfo(name = "noffs_ul")
    val noffsUl: Double,
    @ColumnInfo(name = "Nul_min")
    val nulMin: Double,
    @ColumnInfo(name = "Nul_max")
    val nulMax: Double
) {
    /**
     * Downlink frequency (MHz) of a downlink channel of this band: each channel above the offset
     * adds 0.1 MHz. Null for a null channel.
     */
    fun Fdl(earfcn: Int?): Double? = earfcn?.let { fdlLow + (it - noffsDl) * 0.1 }

    /**
     * Uplink frequency (MHz) paired with a downlink channel: the same channel step above the
     * downlink offset, counted from the band's lowest uplink frequency.
     */
    fun Ful(earfcn: Int?): Double? = earfcn?.let { fulLow + (it - noffsDl) * 0.1 }
}

/*
 * Describes the JSON body of a request that reports a device's position together with the cells it
 * observed. Gson writes a SendCellsRequest as an object whose cell_data array holds one
 * SimpleHistoryCellEntity per cell, and each of those nests a RawCellData under rawCellData. The
 * @SerializedName values, not the Kotlin names, fix the JSON keys, and they mix snake_case and
 * camelCase. Renaming a property keeps the wire format, but editing an annotation changes it.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

/**
 * lon and lat are non-null Doubles, so they are always written, and an empty cellData list is
 * written as an empty array.
 */
data class SendCellsRequest(

    @SerializedName("user_id")
    val userId: String?,

    @SerializedName("deviceName")
    val deviceName: String?,

    @SerializedName("lon")
    val lon: Double,

    @SerializedName("lat")
    val lat: Double,

    @SerializedName("cell_data")
    val cellData: List<SimpleHistoryCellEntity>
) {
    /**
     * Nullable summary fields let one shape cover every radio type, but rawCellData is required,
     * so each entry carries a nested object even when all of its fields are null.
     */
    data class SimpleHistoryCellEntity(
        @SerializedName("type")
        val type: String?,

        @SerializedName("mcc")
        val mcc: Int?,

        @SerializedName("net")
        val net: Int?,

        @SerializedName("area")
        val area: Int?,

        @SerializedName("cell")
        val cell: Long?,

        @SerializedName("power")
        val power: Int?,

        @SerializedName("quality")
        val quality: Int?,

        @SerializedName("operatorName")
        val operatorName: String?,

        @SerializedName("rawCellData")
        val rawCellData: RawCellData,
    )

    /**
     * Every field after mnc defaults to null, so a caller sets only the measurements its cell type
     * reports, and with Gson's default settings null fields are left out of the JSON. mcc and mnc
     * are strings here, so a value such as "01" keeps its leading zero.
     */
    data class RawCellData(

        // basic data
        @SerializedName("mcc")
        val mcc: String?,

        @SerializedName("mnc")
        val mnc: String?,

        // RSRP (Reference Signal Received Power)
        // received signal Power level

        @SerializedName("rsrp")
        val rsrp: Int? = null,

        // RSSI (Received Signal Strength Indicator)
        // total received Power RSSI

        @SerializedName("rssi")
        val rssi: Int? = null,

        // RSSNR (Reference Signal to Noise Ratio)
        @SerializedName("rssnr")
        val rssnr: Int? = null,

        // RSRQ (Reference Signal Received Quality)
        @SerializedName("rsrq")
        val rsrq: Int? = null,

        @SerializedName("x_rfcn")
        val x_rfcn: Int? = null,

        // signal strength in dBm
        @SerializedName("dbm")
        val dbm: Int? = null,

        @SerializedName("station_number")
        val stationNumber: String? = null,


        @SerializedName("ci")
        val ci: Long? = null,


        // physical cell ID
        @SerializedName("pci")
        val pci: Int? = null,


        @SerializedName("tac")
        val tac: Int? = null,


        @SerializedName("band")
        val band: Int? = null,

        @SerializedName("dl")
        val dl: Double? = null,

        @SerializedName("ul")
        val ul: Double? = null,

        @SerializedName("bandwidth")
        val bandwidth: Int? = null,

        // Channel Quality Indicator
        @SerializedName("cqi")
        val cqi: Int? = null,

        @SerializedName("cid")
        val cid: Long? = null,

        @SerializedName("lac")
        val lac: Int? = null,


        @SerializedName("psc")
        val psc: Int? = null,

        @SerializedName("ec_no")
        val ecNo: Int? = null,

        @SerializedName("ec_io")
        val ecIo: Int? = null,


        @SerializedName("ncc")
        val ncc: Int? = null,


        @SerializedName("bcc")
        val bcc: Int? = null,


        @SerializedName("bsic")
        val bsic: Int? = null,

        @SerializedName("cgi")
        val cgi: String? = null,

        @SerializedName("asu")
        val asu: Int? = null
    )

}

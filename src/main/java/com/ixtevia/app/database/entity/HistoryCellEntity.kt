/*
 * Room entity storing one recorded cell measurement per row in the history_cell table, along with
 * its tick, session, position and SIM context. Radio fields for each generation are nullable and
 * left at defaults when they don't apply. The adapter item id reuses the database key.
 */
package com.ixtevia.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.ixtevia.app.core.MultiTypeAdapter

@Entity(
  tableName = "history_cell"
)
/**
 * The default id of 0L makes Room's autoGenerate assign a fresh key on insert, so new rows should
 * be built without an id.
 */
data class HistoryCellEntity(
  @PrimaryKey(autoGenerate = true)
  val id: Long = 0L,
  val simNumber: Int,
  val tickID: Int, // tick группы
  val sessionID: Int, // хистори сейшен
  val date: Long,
  val simName: String,
  val type: String,
  val operatorName: String? = null,
  val frequencyRange: Int? = null,
  val mcc: String?,
  val mnc: String?,
  val rsrp: Int? = null, // 4G
  val rssi: Int? = null, // 4G
  val rssnr: Int? = null, // 4G
  val rsrq: Int? = null, // 4G
  val x_rfcn: Int? = null, // 4G //DL
  val isActive: Boolean,
  val dbm: Int? = null,
  val lat: Double?,
  val lng: Double?,
  val stationNumber: String? = null,
  val cellUid: Long,
  val sinr: Int?,
  val cinr: Int?,
  val ci: Long? = null, // 4G cellId
  val pci: Int? = null, // 4G
  val tac: Int? = null, // 4G
  val band: Int? = null, // 4G
  val dl: Double? = null, // DL
  val ul: Double? = null, // UL
  val bandwidth: Int? = null, // 4G
  val cqi: Int? = null, // 4G
  val cid: Long? = null, // 3G
  val lac: Int? = null,  // 3G
  val psc: Int? = null, // 3G
  val ecNo: Int? = null, // 3G
  val ecIo: Int? = null,  // 3G
  val ncc: Int? = null, // 2G
  val bcc: Int? = null, // 2G
  val bsic: Int? = null, // 2G
  val cgi: String? = null,
  val asu: Int? = null,
  val phoneCallIsActive: Boolean = false,
  val allFrequency: String,
  val qualityName: String,
  val stage: Short? = null, // quality!
  val dataSim: String? = null,
  val callSim: String? = null,
  var isActual: Boolean? = null,
) : MultiTypeAdapter.AdapterItem {

  // Unsaved rows all report 0 here, so adapter items only become distinguishable after insertion.
  override val itemId: Long
    get() = id

  // aliasName holds the generation label used in the field comments, for example LTE.aliasName is
  // "4G".
  enum class CellType(val aliasName: String) {
    LTE("4G"),
    WCDMA("3G"),
    GSM("2G")
  }

}

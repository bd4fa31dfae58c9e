/*
 * Writes a HistoryCellEntity as one COMPLEX_MEASUREMENTS row. createQuery supplies an INSERT
 * naming 49 columns with one placeholder each, and bind fills those placeholders for a given
 * entity. Room's EntityInsertAdapter prepares the query and calls bind for every entity it
 * inserts. Placeholder positions are the only link between the two methods, so they must stay in
 * column-list order. Nullable properties bind NULL when absent, numbers are widened to Long, and
 * booleans are stored as 1 or 0.
 */
package com.ixtevia.app.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.ixtevia.app.database.entity.HistoryCellEntity

@Suppress("DEPRECATION")
public class HistoryCellEntityInsertAdapter : EntityInsertAdapter<HistoryCellEntity>() {
  /**
   * On a constraint conflict, such as an ID already present, OR ABORT undoes only this statement
   * and the insert throws. The first value is wrapped in nullif, so an id of 0 is written as NULL.
   * If ID is the integer primary key, SQLite then assigns a new key. Any other id is stored as
   * given.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `COMPLEX_MEASUREMENTS` (`ID`,`SIM_NUMBER`,`TICK_ID`,`SESSION_ID`,`DATE`,`SIM_NAME`,`TYPE`,`OPERATOR_NAME`,`FREQUENCY_RANGE`,`MCC`,`MNC`,`RSRP`,`RSSI`,`RSSNR`,`RSRQ`,`X_RFCN`,`ACTIVE`,`DBM`,`LAT`,`LNG`,`STATION_NUMBER`,`CELL_UID`,`SINR`,`CINR`,`CI`,`PCI`,`TAC`,`BAND`,`DL`,`UL`,`BANDWIDTH`,`CQI`,`CID`,`LAC`,`PSC`,`EC_NO`,`EC_IO`,`NCC`,`BCC`,`BSIC`,`CGI`,`ASU`,`PHONE_CALL_IS_ACTIVE`,`ALL_FREQUENCY`,`QUALITY_NAME`,`STAGE`,`DATA_SIM`,`CALL_SIM`,`isActual`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: HistoryCellEntity) {
    // Position 1 feeds nullif, so 0 here means a row without a preset key.
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.simNumber.toLong())
    statement.bindLong(3, entity.tickID.toLong())
    statement.bindLong(4, entity.sessionID.toLong())
    statement.bindLong(5, entity.date)
    // simName and type are bound with no null check, as are allFrequency and qualityName later,
    // because these properties are non-null on the entity.
    statement.bindText(6, entity.simName)
    statement.bindText(7, entity.type)
    // Each nullable property is first copied into a local, which lets the compiler smart-cast it
    // after the null check. The local also makes sure the value that was checked is the value that
    // gets bound.
    val _tmpOperatorName: String? = entity.operatorName
    if (_tmpOperatorName == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpOperatorName)
    }
    val _tmpFrequencyRange: Int? = entity.frequencyRange
    if (_tmpFrequencyRange == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpFrequencyRange.toLong())
    }
    val _tmpMcc: String? = entity.mcc
    if (_tmpMcc == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpMcc)
    }
    val _tmpMnc: String? = entity.mnc
    if (_tmpMnc == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpMnc)
    }
    val _tmpRsrp: Int? = entity.rsrp
    if (_tmpRsrp == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpRsrp.toLong())
    }
    val _tmpRssi: Int? = entity.rssi
    if (_tmpRssi == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpRssi.toLong())
    }
    val _tmpRssnr: Int? = entity.rssnr
    if (_tmpRssnr == null) {
      statement.bindNull(14)
    } else {
      statement.bindLong(14, _tmpRssnr.toLong())
    }
    val _tmpRsrq: Int? = entity.rsrq
    if (_tmpRsrq == null) {
      statement.bindNull(15)
    } else {
      statement.bindLong(15, _tmpRsrq.toLong())
    }
    val _tmpX_rfcn: Int? = entity.x_rfcn
    if (_tmpX_rfcn == null) {
      statement.bindNull(16)
    } else {
      statement.bindLong(16, _tmpX_rfcn.toLong())
    }
    // ACTIVE receives 1 for true and 0 for false. PHONE_CALL_IS_ACTIVE at position 43 uses the
    // same encoding.
    val _tmpIsActive: Int = if (entity.isActive) 1 else 0
    statement.bindLong(17, _tmpIsActive.toLong())
    val _tmpDbm: Int? = entity.dbm
    if (_tmpDbm == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmpDbm.toLong())
    }
    val _tmpLat: Double? = entity.lat
    if (_tmpLat == null) {
      statement.bindNull(19)
    } else {
      statement.bindDouble(19, _tmpLat)
    }
    val _tmpLng: Double? = entity.lng
    if (_tmpLng == null) {
      statement.bindNull(20)
    } else {
      statement.bindDouble(20, _tmpLng)
    }
    val _tmpStationNumber: String? = entity.stationNumber
    if (_tmpStationNumber == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpStationNumber)
    }
    statement.bindLong(22, entity.cellUid.toLong())
    val _tmpSinr: Int? = entity.sinr
    if (_tmpSinr == null) {
      statement.bindNull(23)
    } else {
      statement.bindLong(23, _tmpSinr.toLong())
    }
    val _tmpCinr: Int? = entity.cinr
    if (_tmpCinr == null) {
      statement.bindNull(24)
    } else {
      statement.bindLong(24, _tmpCinr.toLong())
    }
    // ci and cid are already Long and go in unchanged, so values beyond Int range survive. The Int
    // fields are widened without loss.
    val _tmpCi: Long? = entity.ci
    if (_tmpCi == null) {
      statement.bindNull(25)
    } else {
      statement.bindLong(25, _tmpCi)
    }
    val _tmpPci: Int? = entity.pci
    if (_tmpPci == null) {
      statement.bindNull(26)
    } else {
      statement.bindLong(26, _tmpPci.toLong())
    }
    val _tmpTac: Int? = entity.tac
    if (_tmpTac == null) {
      statement.bindNull(27)
    } else {
      statement.bindLong(27, _tmpTac.toLong())
    }
    val _tmpBand: Int? = entity.band
    if (_tmpBand == null) {
      statement.bindNull(28)
    } else {
      statement.bindLong(28, _tmpBand.toLong())
    }
    val _tmpDl: Double? = entity.dl
    if (_tmpDl == null) {
      statement.bindNull(29)
    } else {
      statement.bindDouble(29, _tmpDl)
    }
    val _tmpUl: Double? = entity.ul
    if (_tmpUl == null) {
      statement.bindNull(30)
    } else {
      statement.bindDouble(30, _tmpUl)
    }
    val _tmpBandwidth: Int? = entity.bandwidth
    if (_tmpBandwidth == null) {
      statement.bindNull(31)
    } else {
      statement.bindLong(31, _tmpBandwidth.toLong())
    }
    val _tmpCqi: Int? = entity.cqi
    if (_tmpCqi == null) {
      statement.bindNull(32)
    } else {
      statement.bindLong(32, _tmpCqi.toLong())
    }
    val _tmpCid: Long? = entity.cid
    if (_tmpCid == null) {
      statement.bindNull(33)
    } else {
      statement.bindLong(33, _tmpCid)
    }
    val _tmpLac: Int? = entity.lac
    if (_tmpLac == null) {
      statement.bindNull(34)
    } else {
      statement.bindLong(34, _tmpLac.toLong())
    }
    val _tmpPsc: Int? = entity.psc
    if (_tmpPsc == null) {
      statement.bindNull(35)
    } else {
      statement.bindLong(35, _tmpPsc.toLong())
    }
    val _tmpEcNo: Int? = entity.ecNo
    if (_tmpEcNo == null) {
      statement.bindNull(36)
    } else {
      statement.bindLong(36, _tmpEcNo.toLong())
    }
    val _tmpEcIo: Int? = entity.ecIo
    if (_tmpEcIo == null) {
      statement.bindNull(37)
    } else {
      statement.bindLong(37, _tmpEcIo.toLong())
    }
    val _tmpNcc: Int? = entity.ncc
    if (_tmpNcc == null) {
      statement.bindNull(38)
    } else {
      statement.bindLong(38, _tmpNcc.toLong())
    }
    val _tmpBcc: Int? = entity.bcc
    if (_tmpBcc == null) {
      statement.bindNull(39)
    } else {
      statement.bindLong(39, _tmpBcc.toLong())
    }
    val _tmpBsic: Int? = entity.bsic
    if (_tmpBsic == null) {
      statement.bindNull(40)
    } else {
      statement.bindLong(40, _tmpBsic.toLong())
    }
    val _tmpCgi: String? = entity.cgi
    if (_tmpCgi == null) {
      statement.bindNull(41)
    } else {
      statement.bindText(41, _tmpCgi)
    }
    val _tmpAsu: Int? = entity.asu
    if (_tmpAsu == null) {
      statement.bindNull(42)
    } else {
      statement.bindLong(42, _tmpAsu.toLong())
    }
    val _tmpPhoneCallIsActive: Int = if (entity.phoneCallIsActive) 1 else 0
    statement.bindLong(43, _tmpPhoneCallIsActive.toLong())
    statement.bindText(44, entity.allFrequency)
    statement.bindText(45, entity.qualityName)
    // stage is a Short widened to Long. STAGE is one of the nullable columns MIGRATION_31_32
    // added, so NULL is a valid value here.
    val _tmpStage: Short? = entity.stage
    if (_tmpStage == null) {
      statement.bindNull(46)
    } else {
      statement.bindLong(46, _tmpStage.toLong())
    }
    val _tmpDataSim: String? = entity.dataSim
    if (_tmpDataSim == null) {
      statement.bindNull(47)
    } else {
      statement.bindText(47, _tmpDataSim)
    }
    val _tmpCallSim: String? = entity.callSim
    if (_tmpCallSim == null) {
      statement.bindNull(48)
    } else {
      statement.bindText(48, _tmpCallSim)
    }
    // isActual has three states: null binds NULL, true binds 1 and false binds 0, so a reader can
    // tell an unset flag from false.
    val _tmpIsActual: Int? = entity.isActual?.let { it -> if (it) 1 else 0 }
    if (_tmpIsActual == null) {
      statement.bindNull(49)
    } else {
      // 49 is the last placeholder. Adding a column means extending the column list, the VALUES
      // list and this binding sequence together.
      statement.bindLong(49, _tmpIsActual.toLong())
    }
  }
}

/*
 * Runs every HistoryCellDAO query against COMPLEX_SESSIONS and COMPLEX_MEASUREMENTS through
 * performSuspending. Its flags make reads read-only and run writes in a transaction. Session rows
 * go in and out through bindSession and readSessions, and measurement rows through
 * readHistoryCells. The statistics queries share the helpers frequencyRanges, operatorNames,
 * texts, exists and nullableInt, which put a fixed condition string into the SQL and bind the
 * session id as the first parameter. Each prepared statement is closed by use before its block
 * returns.
 */
package com.ixtevia.app.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.view.fragment.complex.steps.IdWithCellID
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class HistoryCellDAO_Impl(
  __db: RoomDatabase,
) : HistoryCellDAO {
  private val __db: RoomDatabase

  /**
   * Writes measurement rows for insert.
   */
  private val __insertAdapterOfHistoryCellEntity: EntityInsertAdapter<HistoryCellEntity>

  /**
   * Used only by createSession, and returns the new row id.
   */
  private val __insertAdapterOfComplexSessionEntity: EntityInsertAdapter<ComplexSessionEntity>

  /**
   * Used only by updateSession. Its key is bound from the same sessionID as the SET value, so a
   * row never changes its id.
   */
  private val __updateAdapterOfComplexSessionEntity: EntityDeleteOrUpdateAdapter<ComplexSessionEntity>

  /** PLACE and INITIATOR are stored as text through the entity's own converters. */
  private val __typeConstructor: ComplexSessionEntity.TypeConstructor =
      ComplexSessionEntity.TypeConstructor()

  init {
    this.__db = __db
    this.__insertAdapterOfHistoryCellEntity = HistoryCellEntityInsertAdapter()
    // OR ABORT makes an insert with an id that already exists throw a constraint error instead of
    // replacing the row.
    this.__insertAdapterOfComplexSessionEntity = object : EntityInsertAdapter<ComplexSessionEntity>() {
      // nullif turns an id of 0 into NULL, so a new session gets the next SESSION_ID.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `COMPLEX_SESSIONS` (`SESSION_ID`,`PLACE`,`INITIATOR`,`FINISHED`,`isMeasurementsSend`,`CA`,`OBJECT_ADDRESS`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ComplexSessionEntity) {
        bindSession(statement, entity)
      }
    }
    this.__updateAdapterOfComplexSessionEntity = object : EntityDeleteOrUpdateAdapter<ComplexSessionEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `COMPLEX_SESSIONS` SET `SESSION_ID` = ?,`PLACE` = ?,`INITIATOR` = ?,`FINISHED` = ?,`isMeasurementsSend` = ?,`CA` = ?,`OBJECT_ADDRESS` = ? WHERE `SESSION_ID` = ?"

      // The seven SET columns take parameters 1 to 7 from bindSession, and parameter 8 is the
      // WHERE key.
      protected override fun bind(statement: SQLiteStatement, entity: ComplexSessionEntity) {
        bindSession(statement, entity)
        statement.bindLong(8, entity.sessionID.toLong())
      }
    }
  }

  /**
   * The parameter numbers follow the column order of both statements. For example, sessionID 0 is
   * bound as 0, and in the insert nullif turns it into NULL.
   */
  private fun bindSession(statement: SQLiteStatement, entity: ComplexSessionEntity) {
    statement.bindLong(1, entity.sessionID.toLong())
    statement.bindText(2, __typeConstructor.fromPLACE(entity.place))
    statement.bindText(3, __typeConstructor.fromINITIATOR(entity.initiator))
    statement.bindLong(4, if (entity.finished) 1L else 0L)
    statement.bindLong(5, if (entity.isMeasurementsSend) 1L else 0L)
    statement.bindLong(6, if (entity.isCarrierAggregate) 1L else 0L)
    statement.bindText(7, entity.objectAddress)
  }

  /**
   * The Long is the new row's id. The caller uses it as SESSION_ID for that session's
   * measurements.
   */
  public override suspend fun createSession(session: ComplexSessionEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfComplexSessionEntity.insertAndReturnId(_connection, session)
  }

  /**
   * SELECT * has no startDate column, so readSessions leaves sessionDate null. A missing id throws
   * IllegalStateException from error().
   */
  public override suspend fun getSessionsById(sessionId: Int): ComplexSessionEntity = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM COMPLEX_SESSIONS WHERE SESSION_ID = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, sessionId.toLong())
      readSessions(_stmt).firstOrNull()
          ?: error("The query result was empty, but expected a single row to return a NON-NULL object of type <ComplexSessionEntity>.")
    }
  }

  /**
   * The count of changed rows returned by handle is dropped, so an absent session is not reported.
   */
  public override suspend fun updateSession(session: ComplexSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfComplexSessionEntity.handle(_connection, session)
  }

  public override suspend fun finishSession(sessionId: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE COMPLEX_SESSIONS SET FINISHED = 1 WHERE SESSION_ID = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, sessionId.toLong())
      _stmt.step()
    }
  }

  // MAX over an empty table gives one NULL row, which reads as 0.
  public override suspend fun getLastSession(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT MAX(SESSION_ID) FROM COMPLEX_SESSIONS"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) _stmt.getLong(0).toInt() else 0
    }
  }

  /**
   * Returns the raw stored text without passing it through toPLACE, unlike readSessions.
   */
  public override suspend fun getPlaceBySessionId(sessionId: Int): String = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT PLACE FROM COMPLEX_SESSIONS WHERE SESSION_ID = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, sessionId.toLong())
      if (_stmt.step()) {
        _stmt.getText(0)
      } else {
        error("The query result was empty, but expected a single row to return a NON-NULL object of type <kotlin.String>.")
      }
    }
  }

  // The LEFT JOIN keeps sessions without measurements; their MIN and MAX are NULL, so their
  // sessionDate stays null.
  public override suspend fun getSessionsListWithDate(): List<ComplexSessionEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT S.*, MIN(M.DATE) AS startDate, MAX(M.DATE) AS endDate FROM COMPLEX_SESSIONS S LEFT JOIN COMPLEX_MEASUREMENTS M ON M.SESSION_ID = S.SESSION_ID GROUP BY S.SESSION_ID ORDER BY S.SESSION_ID DESC"
    _connection.prepare(_sql).use { _stmt ->
      readSessions(_stmt)
    }
  }

  /**
   * Measurements are deleted before their sessions, both in one transaction. For example,
   * deleteSession(4, 7) runs "DELETE FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID IN (?,?)" with 4
   * and 7, then runs the same statement on COMPLEX_SESSIONS.
   */
  public override suspend fun deleteSession(vararg sessionIds: Int): Unit = performSuspending(__db, false, true) { _connection ->
    for (_table in listOf("COMPLEX_MEASUREMENTS", "COMPLEX_SESSIONS")) {
      val _stringBuilder: StringBuilder = StringBuilder()
      _stringBuilder.append("DELETE FROM $_table WHERE SESSION_ID IN (")
      appendPlaceholders(_stringBuilder, sessionIds.size)
      _stringBuilder.append(")")
      _connection.prepare(_stringBuilder.toString()).use { _stmt ->
        sessionIds.forEachIndexed { _index, _id -> _stmt.bindLong(_index + 1, _id.toLong()) }
        _stmt.step()
      }
    }
  }

  /**
   * Both deletes run in one transaction, so a failure leaves both tables as they were.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.prepare("DELETE FROM COMPLEX_MEASUREMENTS").use { it.step() }
    _connection.prepare("DELETE FROM COMPLEX_SESSIONS").use { it.step() }
  }

  public override suspend fun insert(entities: List<HistoryCellEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfHistoryCellEntity.insert(_connection, entities)
  }

  public override suspend fun getListBySession(sessionId: Int): List<HistoryCellEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? ORDER BY ID"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, sessionId.toLong())
      readHistoryCells(_stmt)
    }
  }

  // The ids are looked up in parts of at most 999, the oldest SQLite limit of bound values.
  public override suspend fun getListByCidParts(cids: List<Long>): List<HistoryCellEntity> = performSuspending(__db, true, false) { _connection ->
    cids.chunked(999).flatMap { _part ->
      val _stringBuilder: StringBuilder = StringBuilder()
      // For example, 2500 CIDs give parts of 999, 999 and 502, so three queries run. Each part is
      // sorted by ID, but the joined list is only ordered within each part.
      _stringBuilder.append("SELECT * FROM COMPLEX_MEASUREMENTS WHERE CID IN (")
      appendPlaceholders(_stringBuilder, _part.size)
      _stringBuilder.append(") ORDER BY ID")
      _connection.prepare(_stringBuilder.toString()).use { _stmt ->
        _part.forEachIndexed { _index, _cid -> _stmt.bindLong(_index + 1, _cid) }
        readHistoryCells(_stmt)
      }
    }
  }

  /**
   * cellID is bound as the STAGE value, so it removes every row of that step, on all SIM slots.
   */
  public override suspend fun delete(idWithCellID: IdWithCellID): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? AND STAGE = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, idWithCellID.idSession.toLong())
      _stmt.bindLong(2, idWithCellID.cellID.toLong())
      _stmt.step()
    }
  }

  /**
   * This covers all sessions. A NULL name is returned as null and sorts first.
   */
  public override suspend fun getOperatorNameFilter(): List<String?> =
      texts("SELECT DISTINCT OPERATOR_NAME FROM COMPLEX_MEASUREMENTS ORDER BY OPERATOR_NAME")

  /**
   * simNumber is compared with SIM_NUMBER, so SIM 1 and SIM 2 are passed as 0 and 1.
   */
  public override suspend fun isSimCalled(sessionId: Int, stage: Int, simNumber: Int): Boolean =
      exists("SELECT 1 FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? AND STAGE = ? AND SIM_NUMBER = ? AND PHONE_CALL_IS_ACTIVE = 1", sessionId, stage, simNumber)

  /**
   * Rows with a NULL STAGE are ignored by MAX. If there are none with a step, the result is null.
   */
  public override suspend fun getMaxStage(sessionId: Int): Int? =
      nullableInt("SELECT MAX(STAGE) FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ?", sessionId)

  public override suspend fun getRecommendedFrequencies(sessionId: Int): List<Int> =
      frequencyRanges("ACTIVE = 1", sessionId)

  public override suspend fun getUniqueOperatorNames(sessionId: Int): List<String?> =
      operatorNames("ACTIVE = 1", sessionId)

  public override suspend fun getUniqueOperatorNamesCalls(sessionId: Int): List<String?> =
      operatorNames("ACTIVE = 1 AND PHONE_CALL_IS_ACTIVE = 1", sessionId)

  public override suspend fun getUniqueFrequencyRangesCalls(sessionId: Int): List<Int> =
      frequencyRanges("ACTIVE = 1 AND PHONE_CALL_IS_ACTIVE = 1", sessionId)

  public override suspend fun getUniqueOperatorNamesSpeedtest(sessionId: Int): List<String?> =
      operatorNames(SPEED_TEST_SERVING, sessionId)

  public override suspend fun isSpeedtestContainsLTE(sessionId: Int): Boolean =
      exists("SELECT 1 FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? AND $SPEED_TEST_SERVING AND TYPE = 'LTE'", sessionId)

  /**
   * Rows whose ALL_FREQUENCY is NULL match neither this LIKE nor the NOT LIKE below, so they
   * appear in neither list.
   */
  public override suspend fun getUniqueFrequencyRangesSpeedtestLTEA(sessionId: Int): List<Int> =
      frequencyRanges("$SPEED_TEST_SERVING AND TYPE = 'LTE' AND ALL_FREQUENCY LIKE '%+%'", sessionId)

  public override suspend fun getUniqueFrequencyRangesSpeedtestLTE(sessionId: Int): List<Int> =
      frequencyRanges("$SPEED_TEST_SERVING AND TYPE = 'LTE' AND ALL_FREQUENCY NOT LIKE '%+%'", sessionId)

  public override suspend fun isSpeedtestContainsWCDMA(sessionId: Int): Boolean =
      exists("SELECT 1 FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? AND $SPEED_TEST_SERVING AND TYPE = 'WCDMA'", sessionId)

  public override suspend fun getUniqueFrequencyRangesSpeedtestWCDMA(sessionId: Int): List<Int> =
      frequencyRanges("$SPEED_TEST_SERVING AND TYPE = 'WCDMA'", sessionId)

  public override suspend fun isSpeedtestContainsGSM(sessionId: Int): Boolean =
      exists("SELECT 1 FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? AND $SPEED_TEST_SERVING AND TYPE = 'GSM'", sessionId)

  public override suspend fun getUniqueFrequencyRangesSpeedtestGSM(sessionId: Int): List<Int> =
      frequencyRanges("$SPEED_TEST_SERVING AND TYPE = 'GSM'", sessionId)

  /**
   * MAX skips NULL values. Since dBm values are negative, the strongest value is kept: from -95
   * and -110, the result is -95.
   */
  public override suspend fun gainPotentialLTE(sessionId: Int): Int? =
      nullableInt("SELECT MAX(RSRP) FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? AND $OUTSIDE_SERVING AND TYPE = 'LTE'", sessionId)

  public override suspend fun gainPotentialWCDMA(sessionId: Int): Int? =
      nullableInt("SELECT MAX(RSSI) FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? AND $OUTSIDE_SERVING AND TYPE = 'WCDMA'", sessionId)

  public override suspend fun gainPotentialGSM(sessionId: Int): Int? =
      nullableInt("SELECT MAX(RSSI) FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? AND $OUTSIDE_SERVING AND TYPE = 'GSM'", sessionId)

  public override suspend fun getUniqueFrequencyRangesIndoorActive(sessionId: Int): List<Int> =
      frequencyRanges("STAGE IN (1, 2) AND ACTIVE = 1", sessionId)

  public override suspend fun getUniqueFrequencyRangesIndoorNoActive(sessionId: Int): List<Int> =
      frequencyRanges("STAGE IN (1, 2) AND ACTIVE = 0", sessionId)

  /** Distinct operator names of the session's rows matching the condition. */
  private suspend fun operatorNames(condition: String, sessionId: Int): List<String?> =
      texts("SELECT DISTINCT OPERATOR_NAME FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? AND $condition ORDER BY OPERATOR_NAME", sessionId)

  /** Distinct, ascending, non-null frequency ranges of the session's rows matching the condition. */
  private suspend fun frequencyRanges(condition: String, sessionId: Int): List<Int> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT DISTINCT FREQUENCY_RANGE FROM COMPLEX_MEASUREMENTS WHERE SESSION_ID = ? AND $condition AND FREQUENCY_RANGE IS NOT NULL ORDER BY FREQUENCY_RANGE"
    // The session id is the only bound parameter. Each condition passed in contains no further
    // placeholders.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, sessionId.toLong())
      val _result: MutableList<Int> = mutableListOf()
      while (_stmt.step()) {
        // FREQUENCY_RANGE IS NOT NULL in the query makes getLong safe here, so no 0 can come from
        // a NULL.
        _result.add(_stmt.getLong(0).toInt())
      }
      _result
    }
  }

  /**
   * Binds args to the placeholders from left to right. A NULL text becomes null instead of an
   * empty string.
   */
  private suspend fun texts(sql: String, vararg args: Int): List<String?> = performSuspending(__db, true, false) { _connection ->
    _connection.prepare(sql).use { _stmt ->
      args.forEachIndexed { _index, _arg -> _stmt.bindLong(_index + 1, _arg.toLong()) }
      val _result: MutableList<String?> = mutableListOf()
      while (_stmt.step()) {
        _result.add(if (_stmt.isNull(0)) null else _stmt.getText(0))
      }
      _result
    }
  }

  /**
   * Wrapping the query in SELECT EXISTS always yields exactly one row, 1 if the inner query has
   * any row and 0 if not. The inner SELECT 1 stops at its first match.
   */
  private suspend fun exists(sql: String, vararg args: Int): Boolean = performSuspending(__db, true, false) { _connection ->
    _connection.prepare("SELECT EXISTS($sql)").use { _stmt ->
      args.forEachIndexed { _index, _arg -> _stmt.bindLong(_index + 1, _arg.toLong()) }
      _stmt.step() && _stmt.getLong(0) != 0L
    }
  }

  // Aggregates over no rows give one NULL row, which reads as null.
  private suspend fun nullableInt(sql: String, vararg args: Int): Int? = performSuspending(__db, true, false) { _connection ->
    _connection.prepare(sql).use { _stmt ->
      args.forEachIndexed { _index, _arg -> _stmt.bindLong(_index + 1, _arg.toLong()) }
      // The isNull check keeps an aggregate of no rows apart from a real 0.
      if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
    }
  }

  /** Sessions of a query over COMPLEX_SESSIONS; the dates are read when it selects startDate and endDate. */
  private fun readSessions(_stmt: SQLiteStatement): List<ComplexSessionEntity> {
    val _columnIndexOfSessionID: Int = getColumnIndexOrThrow(_stmt, "SESSION_ID")
    val _columnIndexOfPlace: Int = getColumnIndexOrThrow(_stmt, "PLACE")
    val _columnIndexOfInitiator: Int = getColumnIndexOrThrow(_stmt, "INITIATOR")
    val _columnIndexOfFinished: Int = getColumnIndexOrThrow(_stmt, "FINISHED")
    val _columnIndexOfIsMeasurementsSend: Int = getColumnIndexOrThrow(_stmt, "isMeasurementsSend")
    val _columnIndexOfIsCarrierAggregate: Int = getColumnIndexOrThrow(_stmt, "CA")
    val _columnIndexOfObjectAddress: Int = getColumnIndexOrThrow(_stmt, "OBJECT_ADDRESS")
    // getColumnIndex returns -1 when the column is absent, unlike the OrThrow lookups above. This
    // lets one reader serve both SELECT * and the grouped query with dates.
    val _columnIndexOfStartDate: Int = getColumnIndex(_stmt, "startDate")
    val _columnIndexOfEndDate: Int = getColumnIndex(_stmt, "endDate")
    val _result: MutableList<ComplexSessionEntity> = mutableListOf()
    while (_stmt.step()) {
      val _tmpSessionID: Int = _stmt.getLong(_columnIndexOfSessionID).toInt()
      // A NULL startDate (a session without measurements in the LEFT JOIN) or a missing column
      // leaves the date null. Otherwise the date holds the first and last measurement times.
      val _tmpSessionDate: ComplexSessionEntity.SessionDate? =
          if (_columnIndexOfStartDate == -1 || _stmt.isNull(_columnIndexOfStartDate)) null
          else ComplexSessionEntity.SessionDate(_tmpSessionID, _stmt.getLong(_columnIndexOfStartDate), _stmt.getLong(_columnIndexOfEndDate))
      _result.add(ComplexSessionEntity(
          sessionID = _tmpSessionID,
          place = __typeConstructor.toPLACE(_stmt.getText(_columnIndexOfPlace)),
          initiator = __typeConstructor.toINITIATOR(_stmt.getText(_columnIndexOfInitiator)),
          finished = _stmt.getLong(_columnIndexOfFinished) != 0L,
          sessionDate = _tmpSessionDate,
          isMeasurementsSend = _stmt.getLong(_columnIndexOfIsMeasurementsSend) != 0L,
          isCarrierAggregate = _stmt.getLong(_columnIndexOfIsCarrierAggregate) != 0L,
          objectAddress = _stmt.getText(_columnIndexOfObjectAddress)
      ))
    }
    return _result
  }

  /** Rows of a SELECT * over COMPLEX_MEASUREMENTS; NULL columns read as null fields. */
  private fun readHistoryCells(_stmt: SQLiteStatement): List<HistoryCellEntity> {
    // Looks up columns by name, so a change in column order does not break the reader. A missing
    // column throws.
    fun index(name: String): Int = getColumnIndexOrThrow(_stmt, name)
    // The int, long, double and text helpers give null for a NULL column. Reading one with the raw
    // getters would give 0 or an empty value instead.
    fun int(i: Int): Int? = if (_stmt.isNull(i)) null else _stmt.getLong(i).toInt()
    fun long(i: Int): Long? = if (_stmt.isNull(i)) null else _stmt.getLong(i)
    fun double(i: Int): Double? = if (_stmt.isNull(i)) null else _stmt.getDouble(i)
    fun text(i: Int): String? = if (_stmt.isNull(i)) null else _stmt.getText(i)
    // The positions in this list are the indexes _c[0] to _c[48] used below, so a column must be
    // added at the same position in both places.
    val _c: List<Int> = listOf("ID", "SIM_NUMBER", "TICK_ID", "SESSION_ID", "DATE", "SIM_NAME", "TYPE",
        "OPERATOR_NAME", "FREQUENCY_RANGE", "MCC", "MNC", "RSRP", "RSSI", "RSSNR", "RSRQ", "X_RFCN",
        "ACTIVE", "DBM", "LAT", "LNG", "STATION_NUMBER", "CELL_UID", "SINR", "CINR", "CI", "PCI", "TAC",
        "BAND", "DL", "UL", "BANDWIDTH", "CQI", "CID", "LAC", "PSC", "EC_NO", "EC_IO", "NCC", "BCC",
        "BSIC", "CGI", "ASU", "PHONE_CALL_IS_ACTIVE", "ALL_FREQUENCY", "QUALITY_NAME", "STAGE",
        "DATA_SIM", "CALL_SIM", "isActual").map { index(it) }
    val _result: MutableList<HistoryCellEntity> = mutableListOf()
    while (_stmt.step()) {
      // Columns read with the raw getters are treated as never NULL. STAGE is narrowed to Short,
      // and isActual maps 1 to true, 0 to false and NULL to null.
      _result.add(HistoryCellEntity(
          id = _stmt.getLong(_c[0]),
          simNumber = _stmt.getLong(_c[1]).toInt(),
          tickID = _stmt.getLong(_c[2]).toInt(),
          sessionID = _stmt.getLong(_c[3]).toInt(),
          date = _stmt.getLong(_c[4]),
          simName = _stmt.getText(_c[5]),
          type = _stmt.getText(_c[6]),
          operatorName = text(_c[7]),
          frequencyRange = int(_c[8]),
          mcc = text(_c[9]),
          mnc = text(_c[10]),
          rsrp = int(_c[11]),
          rssi = int(_c[12]),
          rssnr = int(_c[13]),
          rsrq = int(_c[14]),
          x_rfcn = int(_c[15]),
          isActive = _stmt.getLong(_c[16]) != 0L,
          dbm = int(_c[17]),
          lat = double(_c[18]),
          lng = double(_c[19]),
          stationNumber = text(_c[20]),
          cellUid = _stmt.getLong(_c[21]),
          sinr = int(_c[22]),
          cinr = int(_c[23]),
          ci = long(_c[24]),
          pci = int(_c[25]),
          tac = int(_c[26]),
          band = int(_c[27]),
          dl = double(_c[28]),
          ul = double(_c[29]),
          bandwidth = int(_c[30]),
          cqi = int(_c[31]),
          cid = long(_c[32]),
          lac = int(_c[33]),
          psc = int(_c[34]),
          ecNo = int(_c[35]),
          ecIo = int(_c[36]),
          ncc = int(_c[37]),
          bcc = int(_c[38]),
          bsic = int(_c[39]),
          cgi = text(_c[40]),
          asu = int(_c[41]),
          phoneCallIsActive = _stmt.getLong(_c[42]) != 0L,
          allFrequency = _stmt.getText(_c[43]),
          qualityName = _stmt.getText(_c[44]),
          stage = int(_c[45])?.toShort(),
          dataSim = text(_c[46]),
          callSim = text(_c[47]),
          isActual = int(_c[48])?.let { it != 0 }
      ))
    }
    return _result
  }

  public companion object {
    /** Serving cells of the speed test step. */
    private const val SPEED_TEST_SERVING: String = "STAGE = 3 AND ACTIVE = 1"

    /** Serving cells of the steps outside (3 to 5). */
    private const val OUTSIDE_SERVING: String = "STAGE >= 3 AND ACTIVE = 1"

    /**
     * Empty because the session converters come from the TypeConstructor created in this class,
     * not from Room.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

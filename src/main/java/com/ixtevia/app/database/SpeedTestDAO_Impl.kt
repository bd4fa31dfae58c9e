/*
 * Maps rows of the SPEED_TEST table to SpeedTestEntity objects and back for SpeedTestDAO, using
 * the RoomDatabase passed to the constructor. The writes (insert and deleteAll) go through
 * performSuspending as writable work inside a transaction. The four reads go through it as
 * read-only work without one. Each read prepares one statement, binds the session id if it takes
 * one, finds columns by name and steps through the rows. It closes the statement in a finally
 * block. The only state kept is the database and an insert adapter built once, when the object is
 * constructed.
 */
package com.ixtevia.app.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixtevia.app.database.entity.SpeedTestEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
public class SpeedTestDAO_Impl(
    private val __db: RoomDatabase,
) : SpeedTestDAO {
  /**
   * Built once in init and reused by every insert call, so the SQL text and binding logic are not
   * rebuilt per row.
   */
  private val __insertAdapterOfSpeedTestEntity: EntityInsertAdapter<SpeedTestEntity>

  init {
    this.__insertAdapterOfSpeedTestEntity = object : EntityInsertAdapter<SpeedTestEntity>() {
      // nullif(?, 0) stores an entity id of 0 as NULL, so 0 means "no id given"; any other id is
      // inserted as is. OR ABORT makes a conflicting row, such as a duplicate key, fail the
      // statement instead of replacing the existing row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `SPEED_TEST` (`ID`,`DATE`,`DOWNLOAD`,`UPLOAD`,`PING`,`NETWORK`,`NETWORK_OPT`,`SESSION_ID`,`STAGE`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      // Bind indexes are 1-based and follow the column list in the INSERT text, so reordering that
      // list means renumbering every bind call here.
      protected override fun bind(statement: SQLiteStatement, entity: SpeedTestEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.date)
        statement.bindDouble(3, entity.download)
        statement.bindDouble(4, entity.upload)
        statement.bindLong(5, entity.ping.toLong())
        statement.bindText(6, entity.network)
        statement.bindText(7, entity.networkOpt)
        // The nullable session id needs an explicit bindNull; binding it as a long would need a
        // value that is not there.
        val _tmpSessionId: Int? = entity.sessionId
        if (_tmpSessionId == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpSessionId.toLong())
        }
        // Stage is widened from Short to Long for binding, so a stage of 3 is stored as the
        // integer 3.
        val _tmpStage: Short? = entity.stage
        if (_tmpStage == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpStage.toLong())
        }
      }
    }
  }

  /**
   * Arguments are the database, read-only false and in-transaction true, so the insert runs as one
   * writable transaction and is rolled back if it throws.
   */
  public override suspend fun insert(entity: SpeedTestEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSpeedTestEntity.insert(_connection, entity)
  }

  /**
   * Returns every row in the table with no filter or ORDER BY, so the list order is whatever
   * SQLite yields; an empty table gives an empty list.
   */
  public override suspend fun getAll(): List<SpeedTestEntity> {
    val _sql: String = "SELECT * FROM speed_test"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name rather than position, so SELECT * still maps correctly if
        // the table's column order changes. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "ID")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "DATE")
        val _columnIndexOfDownload: Int = getColumnIndexOrThrow(_stmt, "DOWNLOAD")
        val _columnIndexOfUpload: Int = getColumnIndexOrThrow(_stmt, "UPLOAD")
        val _columnIndexOfPing: Int = getColumnIndexOrThrow(_stmt, "PING")
        val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(_stmt, "NETWORK")
        val _columnIndexOfNetworkOpt: Int = getColumnIndexOrThrow(_stmt, "NETWORK_OPT")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "SESSION_ID")
        val _columnIndexOfStage: Int = getColumnIndexOrThrow(_stmt, "STAGE")
        val _result: MutableList<SpeedTestEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SpeedTestEntity
          val _tmpId: Int
          // The ID is read as a long and narrowed to Int; values past Int range wrap rather than
          // fail.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpDownload: Double
          _tmpDownload = _stmt.getDouble(_columnIndexOfDownload)
          val _tmpUpload: Double
          _tmpUpload = _stmt.getDouble(_columnIndexOfUpload)
          val _tmpPing: Int
          _tmpPing = _stmt.getLong(_columnIndexOfPing).toInt()
          val _tmpNetwork: String
          _tmpNetwork = _stmt.getText(_columnIndexOfNetwork)
          val _tmpNetworkOpt: String
          _tmpNetworkOpt = _stmt.getText(_columnIndexOfNetworkOpt)
          // SESSION_ID and STAGE are nullable and are checked with isNull first, because a NULL
          // read through getLong would come back as a number.
          val _tmpSessionId: Int?
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null
          } else {
            _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          }
          val _tmpStage: Short?
          if (_stmt.isNull(_columnIndexOfStage)) {
            _tmpStage = null
          } else {
            // Narrowing goes Long to Int to Short, keeping only the low 16 bits; a stored 70000
            // would come back as 4464.
            _tmpStage = _stmt.getLong(_columnIndexOfStage).toInt().toShort()
          }
          _item =
              SpeedTestEntity(_tmpId,_tmpDate,_tmpDownload,_tmpUpload,_tmpPing,_tmpNetwork,_tmpNetworkOpt,_tmpSessionId,_tmpStage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the largest DOWNLOAD among rows with the given session id and STAGE 3, or null when
   * there is none.
   */
  public override suspend fun getMaxDownload(sessionId: Int): Double? {
    val _sql: String = "SELECT MAX(DOWNLOAD) FROM SPEED_TEST WHERE SESSION_ID = ? AND STAGE = 3"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sessionId.toLong())
        val _result: Double?
        if (_stmt.step()) {
          val _tmp: Double?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getDouble(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping as getAll, limited to one session id and STAGE 3; a session with no such rows
   * gives an empty list.
   */
  public override suspend fun getBySession(sessionId: Int): List<SpeedTestEntity> {
    val _sql: String = "SELECT * FROM speed_test WHERE SESSION_ID = ? AND STAGE = 3"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The query has a single placeholder, so the session id always binds at index 1.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sessionId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "ID")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "DATE")
        val _columnIndexOfDownload: Int = getColumnIndexOrThrow(_stmt, "DOWNLOAD")
        val _columnIndexOfUpload: Int = getColumnIndexOrThrow(_stmt, "UPLOAD")
        val _columnIndexOfPing: Int = getColumnIndexOrThrow(_stmt, "PING")
        val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(_stmt, "NETWORK")
        val _columnIndexOfNetworkOpt: Int = getColumnIndexOrThrow(_stmt, "NETWORK_OPT")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "SESSION_ID")
        val _columnIndexOfStage: Int = getColumnIndexOrThrow(_stmt, "STAGE")
        val _result: MutableList<SpeedTestEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SpeedTestEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpDownload: Double
          _tmpDownload = _stmt.getDouble(_columnIndexOfDownload)
          val _tmpUpload: Double
          _tmpUpload = _stmt.getDouble(_columnIndexOfUpload)
          val _tmpPing: Int
          _tmpPing = _stmt.getLong(_columnIndexOfPing).toInt()
          val _tmpNetwork: String
          _tmpNetwork = _stmt.getText(_columnIndexOfNetwork)
          val _tmpNetworkOpt: String
          _tmpNetworkOpt = _stmt.getText(_columnIndexOfNetworkOpt)
          val _tmpSessionId: Int?
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null
          } else {
            _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          }
          val _tmpStage: Short?
          if (_stmt.isNull(_columnIndexOfStage)) {
            _tmpStage = null
          } else {
            _tmpStage = _stmt.getLong(_columnIndexOfStage).toInt().toShort()
          }
          _item =
              SpeedTestEntity(_tmpId,_tmpDate,_tmpDownload,_tmpUpload,_tmpPing,_tmpNetwork,_tmpNetworkOpt,_tmpSessionId,_tmpStage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like getBySession, but STAGE may be 3 or 4, so it returns a superset of getBySession's rows
   * for the same session id.
   */
  public override suspend fun getBySessionPartner(sessionId: Int): List<SpeedTestEntity> {
    val _sql: String = "SELECT * FROM speed_test WHERE SESSION_ID = ? AND (STAGE = 3 OR STAGE = 4)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sessionId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "ID")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "DATE")
        val _columnIndexOfDownload: Int = getColumnIndexOrThrow(_stmt, "DOWNLOAD")
        val _columnIndexOfUpload: Int = getColumnIndexOrThrow(_stmt, "UPLOAD")
        val _columnIndexOfPing: Int = getColumnIndexOrThrow(_stmt, "PING")
        val _columnIndexOfNetwork: Int = getColumnIndexOrThrow(_stmt, "NETWORK")
        val _columnIndexOfNetworkOpt: Int = getColumnIndexOrThrow(_stmt, "NETWORK_OPT")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "SESSION_ID")
        val _columnIndexOfStage: Int = getColumnIndexOrThrow(_stmt, "STAGE")
        val _result: MutableList<SpeedTestEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SpeedTestEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpDownload: Double
          _tmpDownload = _stmt.getDouble(_columnIndexOfDownload)
          val _tmpUpload: Double
          _tmpUpload = _stmt.getDouble(_columnIndexOfUpload)
          val _tmpPing: Int
          _tmpPing = _stmt.getLong(_columnIndexOfPing).toInt()
          val _tmpNetwork: String
          _tmpNetwork = _stmt.getText(_columnIndexOfNetwork)
          val _tmpNetworkOpt: String
          _tmpNetworkOpt = _stmt.getText(_columnIndexOfNetworkOpt)
          val _tmpSessionId: Int?
          if (_stmt.isNull(_columnIndexOfSessionId)) {
            _tmpSessionId = null
          } else {
            _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          }
          val _tmpStage: Short?
          if (_stmt.isNull(_columnIndexOfStage)) {
            _tmpStage = null
          } else {
            _tmpStage = _stmt.getLong(_columnIndexOfStage).toInt().toShort()
          }
          _item =
              SpeedTestEntity(_tmpId,_tmpDate,_tmpDownload,_tmpUpload,_tmpPing,_tmpNetwork,_tmpNetworkOpt,_tmpSessionId,_tmpStage)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of the table in one writable transaction, through the same performSuspending
   * path as insert.
   */
  public override suspend fun deleteAll() {
    val _sql: String = "DELETE FROM speed_test"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE returns no rows, so a single step runs it to completion and its boolean result
        // is not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports the type converters this DAO depends on; the list is empty because every column maps
   * to a built-in type.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

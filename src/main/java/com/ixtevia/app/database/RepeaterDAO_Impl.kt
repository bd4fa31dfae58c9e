/*
 * Keeps the user's repeaters in the REPEATERS table through Room's statement API. Every write runs
 * through performSuspending inside a write transaction, and every read runs on a read-only
 * connection outside one. Inserts and updates share bindRepeater, which binds the thirteen columns
 * in the order both SQL strings list them. Reads turn rows back into entities with readRepeaters.
 * One SupportedFrequencyConverter turns the frequency map into JSON text on the way in and back
 * into a map on the way out.
 */
package com.ixtevia.app.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixtevia.app.database.entity.RepeaterEntity
import com.ixtevia.app.database.entity.RepeaterEntity.SupportedFrequencyConverter
import com.ixtevia.app.states.pages.RepeaterPageState
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class RepeaterDAO_Impl(
  __db: RoomDatabase,
) : RepeaterDAO {
  private val __db: RoomDatabase

  private val __insertAdapterOfRepeaterEntity: EntityInsertAdapter<RepeaterEntity>

  private val __updateAdapterOfRepeaterEntity: EntityDeleteOrUpdateAdapter<RepeaterEntity>

  private val __supportedFrequencyConverter: SupportedFrequencyConverter = SupportedFrequencyConverter()

  init {
    this.__db = __db
    this.__insertAdapterOfRepeaterEntity = object : EntityInsertAdapter<RepeaterEntity>() {
      // nullif turns an id of 0 into NULL, so a repeater not stored before gets a new ID.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `REPEATERS` (`ID`,`ADDRESS`,`REPEATER_NAME`,`LOCATION`,`CONNECTED`,`CONNECT_STATUS`,`RF_SMART_SWITCH`,`MODEL`,`SUPPORTED_FREQUENCY_LIST`,`MAX_DL_VALUE`,`MAX_UL_VALUE`,`MAX_OUTPUT_POWER`,`PIN_CODE`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RepeaterEntity) {
        bindRepeater(statement, entity)
      }
    }
    // The WHERE clause takes a fourteenth parameter after the thirteen SET values. SET writes ID
    // with the same value, so the row keeps its key. An entity whose ID matches no row changes
    // nothing and raises no error.
    this.__updateAdapterOfRepeaterEntity = object : EntityDeleteOrUpdateAdapter<RepeaterEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `REPEATERS` SET `ID` = ?,`ADDRESS` = ?,`REPEATER_NAME` = ?,`LOCATION` = ?,`CONNECTED` = ?,`CONNECT_STATUS` = ?,`RF_SMART_SWITCH` = ?,`MODEL` = ?,`SUPPORTED_FREQUENCY_LIST` = ?,`MAX_DL_VALUE` = ?,`MAX_UL_VALUE` = ?,`MAX_OUTPUT_POWER` = ?,`PIN_CODE` = ? WHERE `ID` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RepeaterEntity) {
        bindRepeater(statement, entity)
        // The entity's own ID selects the row, so an entity read from the table updates the row it
        // came from, and an entity with ID 0 matches none.
        statement.bindLong(14, entity.id.toLong())
      }
    }
  }

  /**
   * Binds parameters 1 to 13 in the column order of both SQL strings. A new column must go into
   * the INSERT list, the UPDATE SET list and here at the same position, and the update's WHERE
   * index then moves up by one. Nullable fields bind NULL, and booleans bind 1 or 0.
   */
  private fun bindRepeater(statement: SQLiteStatement, entity: RepeaterEntity) {
    // A nonzero ID passes through nullif unchanged, and INSERT OR REPLACE then overwrites whatever
    // row already holds that ID.
    statement.bindLong(1, entity.id.toLong())
    statement.bindText(2, entity.address)
    statement.bindText(3, entity.name)
    statement.bindText(4, entity.location)
    val _tmpConnected: Boolean? = entity.connected
    if (_tmpConnected == null) statement.bindNull(5) else statement.bindLong(5, if (_tmpConnected) 1L else 0L)
    val _tmpConnectStatus: String? = entity.connectStatus
    if (_tmpConnectStatus == null) statement.bindNull(6) else statement.bindText(6, _tmpConnectStatus)
    statement.bindLong(7, if (entity.rfSmartSwitch) 1L else 0L)
    statement.bindText(8, entity.model)
    // The map is bound as JSON text, so an empty map is stored as {} and readRepeaters parses it
    // back to an empty map.
    statement.bindText(9, __supportedFrequencyConverter.fromMapToString(entity.supportedFrequencies))
    statement.bindLong(10, entity.maxDlValue.toLong())
    statement.bindLong(11, entity.maxUlValue.toLong())
    val _tmpMaxOutputPower: Int? = entity.maxOutputPower
    if (_tmpMaxOutputPower == null) statement.bindNull(12) else statement.bindLong(12, _tmpMaxOutputPower.toLong())
    val _tmpPinCode: String? = entity.pinCode
    if (_tmpPinCode == null) statement.bindNull(13) else statement.bindText(13, _tmpPinCode)
  }

  // Each address keeps one row: its old row is removed before the new one is inserted, all in one
  // transaction.
  public override suspend fun insertAllRepeaters(repeaters: Map<String, RepeaterPageState.RepeaterBleDevices>): Unit = performSuspending(__db, false, true) { _connection ->
    repeaters.forEach { (_address, _device) ->
      _connection.prepare("DELETE FROM REPEATERS WHERE ADDRESS = ?").use { _stmt ->
        _stmt.bindText(1, _address)
        // Example: for a map of {A: id 5, B: id 0}, rows with address A are dropped and A is
        // inserted again as ID 5. Then rows with address B are dropped and B gets a fresh ID. An
        // empty map runs no statement at all.
        _stmt.step()
      }
      // The row is built from the map's key rather than from any address the device holds, so the
      // key is the address stored.
      __insertAdapterOfRepeaterEntity.insert(_connection, RepeaterEntity.fromRepeaterBleDevices(_address, _device))
    }
  }

  public override suspend fun getAllRepeaterList(): List<RepeaterEntity> = performSuspending(__db, true, false) { _connection ->
    _connection.prepare("SELECT * FROM REPEATERS ORDER BY ID").use { _stmt ->
      readRepeaters(_stmt)
    }
  }

  /**
   * When several rows share the address, the one with the lowest ID is returned, and no match
   * gives null.
   */
  public override suspend fun getRepeaterByAddressRequest(address: String): RepeaterEntity? = performSuspending(__db, true, false) { _connection ->
    _connection.prepare("SELECT * FROM REPEATERS WHERE ADDRESS = ? ORDER BY ID LIMIT 1").use { _stmt ->
      _stmt.bindText(1, address)
      readRepeaters(_stmt).firstOrNull()
    }
  }

  public override suspend fun update(repeater: RepeaterEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfRepeaterEntity.handle(_connection, repeater)
  }

  /**
   * Removes every row with this address, and an unknown address deletes nothing without error.
   */
  public override suspend fun deleteRepeaterByAddress(address: String): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.prepare("DELETE FROM REPEATERS WHERE ADDRESS = ?").use { _stmt ->
      _stmt.bindText(1, address)
      _stmt.step()
    }
  }

  /**
   * Finds every column index by name once, before stepping, so SELECT * works whatever the column
   * order. A missing column throws before any row is read, and a query with no rows gives an empty
   * list.
   */
  private fun readRepeaters(_stmt: SQLiteStatement): List<RepeaterEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "ID")
    val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "ADDRESS")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "REPEATER_NAME")
    val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "LOCATION")
    val _columnIndexOfConnected: Int = getColumnIndexOrThrow(_stmt, "CONNECTED")
    val _columnIndexOfConnectStatus: Int = getColumnIndexOrThrow(_stmt, "CONNECT_STATUS")
    val _columnIndexOfRfSmartSwitch: Int = getColumnIndexOrThrow(_stmt, "RF_SMART_SWITCH")
    val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "MODEL")
    val _columnIndexOfSupportedFrequencies: Int = getColumnIndexOrThrow(_stmt, "SUPPORTED_FREQUENCY_LIST")
    val _columnIndexOfMaxDlValue: Int = getColumnIndexOrThrow(_stmt, "MAX_DL_VALUE")
    val _columnIndexOfMaxUlValue: Int = getColumnIndexOrThrow(_stmt, "MAX_UL_VALUE")
    val _columnIndexOfMaxOutputPower: Int = getColumnIndexOrThrow(_stmt, "MAX_OUTPUT_POWER")
    val _columnIndexOfPinCode: Int = getColumnIndexOrThrow(_stmt, "PIN_CODE")
    val _result: MutableList<RepeaterEntity> = mutableListOf()
    // Nullable columns are tested with isNull first. ID and the limits are read as Long and
    // narrowed with toInt, and any nonzero flag reads as true.
    while (_stmt.step()) {
      _result.add(RepeaterEntity(
          id = _stmt.getLong(_columnIndexOfId).toInt(),
          address = _stmt.getText(_columnIndexOfAddress),
          name = _stmt.getText(_columnIndexOfName),
          location = _stmt.getText(_columnIndexOfLocation),
          connected = if (_stmt.isNull(_columnIndexOfConnected)) null else _stmt.getLong(_columnIndexOfConnected) != 0L,
          connectStatus = if (_stmt.isNull(_columnIndexOfConnectStatus)) null else _stmt.getText(_columnIndexOfConnectStatus),
          rfSmartSwitch = _stmt.getLong(_columnIndexOfRfSmartSwitch) != 0L,
          model = _stmt.getText(_columnIndexOfModel),
          supportedFrequencies = __supportedFrequencyConverter.fromStringToMap(_stmt.getText(_columnIndexOfSupportedFrequencies)),
          maxDlValue = _stmt.getLong(_columnIndexOfMaxDlValue).toInt(),
          maxUlValue = _stmt.getLong(_columnIndexOfMaxUlValue).toInt(),
          maxOutputPower = if (_stmt.isNull(_columnIndexOfMaxOutputPower)) null else _stmt.getLong(_columnIndexOfMaxOutputPower).toInt(),
          pinCode = if (_stmt.isNull(_columnIndexOfPinCode)) null else _stmt.getText(_columnIndexOfPinCode)
      ))
    }
    return _result
  }

  public companion object {
    /**
     * Lists no converter classes, because the frequency converter is created in this class's own
     * field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Builds and checks the SQLite schema behind the database class and hands out its DAO objects.
 * createOpenDelegate returns a delegate that creates all nine tables and their indices on a new
 * file, drops them on request, and checks an opened file's tables against the expected layout.
 * That check stops at the first table that differs and reports both versions.
 * createInvalidationTracker and clearAllTables both name the same nine tables, so a table added in
 * createAllTables must also be listed in both. Each DAO is built on its first request and then
 * shared for the life of the database object.
 */
package com.ixtevia.app.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy holds off building the DAO until its accessor is first called, then returns that
   * same instance on every later call; with the default synchronized mode, concurrent first calls
   * still produce one instance.
   */
  private val _earfcnDAO: Lazy<EarfcnDAO> = lazy {
    EarfcnDAO_Impl(this)
  }

  private val _mncDAO: Lazy<MncDAO> = lazy {
    MncDAO_Impl(this)
  }

  /**
   * The history DAO works on the COMPLEX_MEASUREMENTS table and is exposed through complexDao
   * rather than an accessor named after the field.
   */
  private val _historyCellDAO: Lazy<HistoryCellDAO> = lazy {
    HistoryCellDAO_Impl(this)
  }

  private val _speedTestDAO: Lazy<SpeedTestDAO> = lazy {
    SpeedTestDAO_Impl(this)
  }

  private val _jsonCellDAO: Lazy<JsonCellDAO> = lazy {
    JsonCellDAO_Impl(this)
  }

  private val _repeaterDAO: Lazy<RepeaterDAO> = lazy {
    RepeaterDAO_Impl(this)
  }

  private val _repeaterModelDAO: Lazy<RepeaterModelDAO> = lazy {
    RepeaterModelDAO_Impl(this)
  }

  /**
   * Like the other seven DAO fields, this is created with this database as its argument, so the
   * DAO runs its queries through this instance.
   */
  private val _repeaterListDAO: Lazy<RepeaterListDAO> = lazy {
    RepeaterListDAO_Impl(this)
  }

  /**
   * Room calls this once while opening the database and uses the returned delegate to create,
   * validate and migrate the schema on the connection it opens.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 36, and the two strings are identity hashes. The
    // first hash is the same text written into room_master_table below, so a later open can
    // compare the stored hash with this one; the two must be changed together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(36,
        "63c2ff285a0a244e286a317aec8f42ad", "d22102ca581eb77d1308beaa01247c73") {
      // Runs against an empty file. Every statement uses IF NOT EXISTS, so running it on a file
      // that already has some of these tables leaves them untouched instead of failing.
      public override fun createAllTables(connection: SQLiteConnection) {
        // EARFCN uses AUTOINCREMENT, so row ids keep rising and deleted ids are not handed out
        // again; all other columns are NOT NULL REAL except BAND.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `EARFCN` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `BAND` INTEGER NOT NULL, `fdl_low` REAL NOT NULL, `noffs_dl` REAL NOT NULL, `EARFCN_min` REAL NOT NULL, `EARFCN_max` REAL NOT NULL, `ful_low` REAL NOT NULL, `noffs_ul` REAL NOT NULL, `Nul_min` REAL NOT NULL, `Nul_max` REAL NOT NULL)")
        // MNC is keyed by the MNC integer itself, so inserting a second row with the same MNC
        // conflicts with the first.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MNC` (`MNC` INTEGER NOT NULL, `NAME` TEXT NOT NULL, PRIMARY KEY(`MNC`))")
        // The widest table. Only ID, SIM_NUMBER, TICK_ID, SESSION_ID, DATE, SIM_NAME, TYPE,
        // ACTIVE, CELL_UID, PHONE_CALL_IS_ACTIVE, ALL_FREQUENCY and QUALITY_NAME are NOT NULL;
        // every radio reading column accepts NULL, so a row can be stored when a given measurement
        // is unavailable.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `COMPLEX_MEASUREMENTS` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `SIM_NUMBER` INTEGER NOT NULL, `TICK_ID` INTEGER NOT NULL, `SESSION_ID` INTEGER NOT NULL, `DATE` INTEGER NOT NULL, `SIM_NAME` TEXT NOT NULL, `TYPE` TEXT NOT NULL, `OPERATOR_NAME` TEXT, `FREQUENCY_RANGE` INTEGER, `MCC` TEXT, `MNC` TEXT, `RSRP` INTEGER, `RSSI` INTEGER, `RSSNR` INTEGER, `RSRQ` INTEGER, `X_RFCN` INTEGER, `ACTIVE` INTEGER NOT NULL, `DBM` INTEGER, `LAT` REAL, `LNG` REAL, `STATION_NUMBER` TEXT, `CELL_UID` INTEGER NOT NULL, `SINR` INTEGER, `CINR` INTEGER, `CI` INTEGER, `PCI` INTEGER, `TAC` INTEGER, `BAND` INTEGER, `DL` REAL, `UL` REAL, `BANDWIDTH` INTEGER, `CQI` INTEGER, `CID` INTEGER, `LAC` INTEGER, `PSC` INTEGER, `EC_NO` INTEGER, `EC_IO` INTEGER, `NCC` INTEGER, `BCC` INTEGER, `BSIC` INTEGER, `CGI` TEXT, `ASU` INTEGER, `PHONE_CALL_IS_ACTIVE` INTEGER NOT NULL, `ALL_FREQUENCY` TEXT NOT NULL, `QUALITY_NAME` TEXT NOT NULL, `STAGE` INTEGER, `DATA_SIM` TEXT, `CALL_SIM` TEXT, `isActual` INTEGER)")
        // Five single-column indices on SESSION_ID, SIM_NAME, TYPE, OPERATOR_NAME and
        // FREQUENCY_RANGE are created here, and then five more on the same columns under index_
        // names. onValidateSchema expects all ten, so removing either set makes validation fail.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `COMPLEX_MEASUREMENTS_SESSION_ID` ON `COMPLEX_MEASUREMENTS` (`SESSION_ID`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `COMPLEX_MEASUREMENTS_SIM_NAME` ON `COMPLEX_MEASUREMENTS` (`SIM_NAME`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `COMPLEX_MEASUREMENTS_TYPE` ON `COMPLEX_MEASUREMENTS` (`TYPE`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `COMPLEX_MEASUREMENTS_OPERATOR_NAME` ON `COMPLEX_MEASUREMENTS` (`OPERATOR_NAME`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `COMPLEX_MEASUREMENTS_FREQUENCY_RANGE` ON `COMPLEX_MEASUREMENTS` (`FREQUENCY_RANGE`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_COMPLEX_MEASUREMENTS_SESSION_ID` ON `COMPLEX_MEASUREMENTS` (`SESSION_ID`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_COMPLEX_MEASUREMENTS_SIM_NAME` ON `COMPLEX_MEASUREMENTS` (`SIM_NAME`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_COMPLEX_MEASUREMENTS_TYPE` ON `COMPLEX_MEASUREMENTS` (`TYPE`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_COMPLEX_MEASUREMENTS_OPERATOR_NAME` ON `COMPLEX_MEASUREMENTS` (`OPERATOR_NAME`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_COMPLEX_MEASUREMENTS_FREQUENCY_RANGE` ON `COMPLEX_MEASUREMENTS` (`FREQUENCY_RANGE`)")
        // OBJECT_ADDRESS is NOT NULL with an empty-string default, so an insert that omits it
        // still succeeds. The validation below expects the default text '' exactly, so changing it
        // here alone causes a mismatch.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `COMPLEX_SESSIONS` (`SESSION_ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `PLACE` TEXT NOT NULL, `INITIATOR` TEXT NOT NULL, `FINISHED` INTEGER NOT NULL, `isMeasurementsSend` INTEGER NOT NULL, `CA` INTEGER NOT NULL, `OBJECT_ADDRESS` TEXT NOT NULL DEFAULT '')")
        // SESSION_ID and STAGE are nullable here, so a speed test row need not belong to a
        // session.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SPEED_TEST` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DATE` INTEGER NOT NULL, `DOWNLOAD` REAL NOT NULL, `UPLOAD` REAL NOT NULL, `PING` INTEGER NOT NULL, `NETWORK` TEXT NOT NULL, `NETWORK_OPT` TEXT NOT NULL, `SESSION_ID` INTEGER, `STAGE` INTEGER)")
        // JSON is keyed by a TEXT ID, so each string key holds at most one JSON_DATA value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `JSON` (`ID` TEXT NOT NULL, `JSON_DATA` TEXT NOT NULL, PRIMARY KEY(`ID`))")
        // CONNECTED, CONNECT_STATUS, MAX_OUTPUT_POWER and PIN_CODE are the only nullable columns;
        // the rest must be supplied on every insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `REPEATERS` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ADDRESS` TEXT NOT NULL, `REPEATER_NAME` TEXT NOT NULL, `LOCATION` TEXT NOT NULL, `CONNECTED` INTEGER, `CONNECT_STATUS` TEXT, `RF_SMART_SWITCH` INTEGER NOT NULL, `MODEL` TEXT NOT NULL, `SUPPORTED_FREQUENCY_LIST` TEXT NOT NULL, `MAX_DL_VALUE` INTEGER NOT NULL, `MAX_UL_VALUE` INTEGER NOT NULL, `MAX_OUTPUT_POWER` INTEGER, `PIN_CODE` TEXT)")
        // Unlike REPEATERS, this table and REPEATERS_LIST take their INTEGER primary key without
        // AUTOINCREMENT, so the ID is expected to come with each row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `REPEATERS_MODEL` (`ID` INTEGER NOT NULL, `GAIN_DL` INTEGER NOT NULL, `GAIN_UL` INTEGER NOT NULL, `MODEL` TEXT NOT NULL, `NAME` TEXT NOT NULL, `OUTPUT_POWER` INTEGER NOT NULL, `FREQUENCIES` TEXT NOT NULL, PRIMARY KEY(`ID`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `REPEATERS_LIST` (`ID` INTEGER NOT NULL, `TITLE` TEXT, `IMAGE` TEXT, `PRICE` TEXT, `LINK1` TEXT, `LINK2` TEXT, `LINK3` TEXT, `F800` INTEGER NOT NULL, `F900` INTEGER NOT NULL, `F1800` INTEGER NOT NULL, `F2100` INTEGER NOT NULL, `F2300` INTEGER NOT NULL, `F2600` INTEGER NOT NULL, `COUNTRY_HOUSE1` INTEGER, `COUNTRY_HOUSE2` INTEGER, `APARTMENT` INTEGER, `OFFICE` INTEGER, `BUILDING` INTEGER, `AUTOMOBILE` INTEGER, `YACHT` INTEGER, `ELEVATOR` INTEGER, `TRAILERURBAN` INTEGER, `TRAILERRURAL` INTEGER, `UNDERGROUND` INTEGER, `OUTDOOR` INTEGER, `GAIN` INTEGER, `RATIO_LOW` INTEGER, `RATIO_MEDIUM` INTEGER, `RATIO_HIGH` INTEGER, PRIMARY KEY(`ID`))")
        // room_master_table is not one of the app tables; it holds the identity hash for this
        // schema and is left out of dropAllTables, the tracker and clearAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE writes the single row under key 42, so a repeated run overwrites the
        // hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '63c2ff285a0a244e286a317aec8f42ad')")
      }

      // Drops all nine app tables but neither the indices nor room_master_table by name; SQLite
      // removes a table's indices when the table is dropped. IF EXISTS keeps it from failing when
      // a table is already gone.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `EARFCN`")
        connection.execSQL("DROP TABLE IF EXISTS `MNC`")
        connection.execSQL("DROP TABLE IF EXISTS `COMPLEX_MEASUREMENTS`")
        connection.execSQL("DROP TABLE IF EXISTS `COMPLEX_SESSIONS`")
        connection.execSQL("DROP TABLE IF EXISTS `SPEED_TEST`")
        connection.execSQL("DROP TABLE IF EXISTS `JSON`")
        connection.execSQL("DROP TABLE IF EXISTS `REPEATERS`")
        connection.execSQL("DROP TABLE IF EXISTS `REPEATERS_MODEL`")
        connection.execSQL("DROP TABLE IF EXISTS `REPEATERS_LIST`")
      }

      // No extra work is done after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Sets up change tracking on the opened connection so that queries observing any of the nine
      // tables named in createInvalidationTracker are told when those tables change.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Clears FTS sync triggers before any migration runs; with no FTS tables in this schema it
      // has nothing to remove.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No extra work is done after a migration.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table, reads the live one from the connection and
      // compares them, in the same order as createAllTables. It returns a failing result for the
      // first table that differs, so only one mismatch is reported per open; the success result at
      // the end is reached only when all nine match.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsEARFCN: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, NOT NULL flag, position in the primary
        // key, default value text and where the definition came from. For example, id is INTEGER,
        // NOT NULL and first in the key, while BAND has position 0 because it is not part of the
        // key.
        _columnsEARFCN.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsEARFCN.put("BAND", TableInfo.Column("BAND", "INTEGER", true, 0, null, 1))
        _columnsEARFCN.put("fdl_low", TableInfo.Column("fdl_low", "REAL", true, 0, null, 1))
        _columnsEARFCN.put("noffs_dl", TableInfo.Column("noffs_dl", "REAL", true, 0, null, 1))
        _columnsEARFCN.put("EARFCN_min", TableInfo.Column("EARFCN_min", "REAL", true, 0, null, 1))
        _columnsEARFCN.put("EARFCN_max", TableInfo.Column("EARFCN_max", "REAL", true, 0, null, 1))
        _columnsEARFCN.put("ful_low", TableInfo.Column("ful_low", "REAL", true, 0, null, 1))
        _columnsEARFCN.put("noffs_ul", TableInfo.Column("noffs_ul", "REAL", true, 0, null, 1))
        _columnsEARFCN.put("Nul_min", TableInfo.Column("Nul_min", "REAL", true, 0, null, 1))
        _columnsEARFCN.put("Nul_max", TableInfo.Column("Nul_max", "REAL", true, 0, null, 1))
        // Empty foreign key and index sets mean the live EARFCN table must have no foreign keys or
        // indices either, or the comparison fails.
        val _foreignKeysEARFCN: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEARFCN: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEARFCN: TableInfo = TableInfo("EARFCN", _columnsEARFCN, _foreignKeysEARFCN,
            _indicesEARFCN)
        // read loads the live table's columns, foreign keys and indices from the connection so
        // they can be compared field by field.
        val _existingEARFCN: TableInfo = read(connection, "EARFCN")
        if (!_infoEARFCN.equals(_existingEARFCN)) {
          // trimMargin strips each line up to its leading bar, so the message reads table name and
          // entity class, then Expected followed by the built TableInfo, then Found followed by
          // the live one.
          return ValidationResult(false, """
              |EARFCN(com.ixtevia.app.database.entity.EarfcnEntity).
              | Expected:
              |""".trimMargin() + _infoEARFCN + """

              | Found:
              |""".trimMargin() + _existingEARFCN)
        }
        // Same steps for MNC: two NOT NULL columns, with MNC as the only key column.
        val _columnsMNC: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMNC.put("MNC", TableInfo.Column("MNC", "INTEGER", true, 1, null, 1))
        _columnsMNC.put("NAME", TableInfo.Column("NAME", "TEXT", true, 0, null, 1))
        val _foreignKeysMNC: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMNC: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMNC: TableInfo = TableInfo("MNC", _columnsMNC, _foreignKeysMNC, _indicesMNC)
        val _existingMNC: TableInfo = read(connection, "MNC")
        if (!_infoMNC.equals(_existingMNC)) {
          return ValidationResult(false, """
              |MNC(com.ixtevia.app.database.entity.MncEntity).
              | Expected:
              |""".trimMargin() + _infoMNC + """

              | Found:
              |""".trimMargin() + _existingMNC)
        }
        // Each nullable column in the CREATE statement is passed false for NOT NULL here; a column
        // whose nullability differs between the two places fails validation on every open.
        val _columnsCOMPLEXMEASUREMENTS: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCOMPLEXMEASUREMENTS.put("ID", TableInfo.Column("ID", "INTEGER", true, 1, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("SIM_NUMBER", TableInfo.Column("SIM_NUMBER", "INTEGER",
            true, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("TICK_ID", TableInfo.Column("TICK_ID", "INTEGER", true, 0,
            null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("SESSION_ID", TableInfo.Column("SESSION_ID", "INTEGER",
            true, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("DATE", TableInfo.Column("DATE", "INTEGER", true, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("SIM_NAME", TableInfo.Column("SIM_NAME", "TEXT", true, 0,
            null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("TYPE", TableInfo.Column("TYPE", "TEXT", true, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("OPERATOR_NAME", TableInfo.Column("OPERATOR_NAME", "TEXT",
            false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("FREQUENCY_RANGE", TableInfo.Column("FREQUENCY_RANGE",
            "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("MCC", TableInfo.Column("MCC", "TEXT", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("MNC", TableInfo.Column("MNC", "TEXT", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("RSRP", TableInfo.Column("RSRP", "INTEGER", false, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("RSSI", TableInfo.Column("RSSI", "INTEGER", false, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("RSSNR", TableInfo.Column("RSSNR", "INTEGER", false, 0,
            null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("RSRQ", TableInfo.Column("RSRQ", "INTEGER", false, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("X_RFCN", TableInfo.Column("X_RFCN", "INTEGER", false, 0,
            null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("ACTIVE", TableInfo.Column("ACTIVE", "INTEGER", true, 0,
            null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("DBM", TableInfo.Column("DBM", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("LAT", TableInfo.Column("LAT", "REAL", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("LNG", TableInfo.Column("LNG", "REAL", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("STATION_NUMBER", TableInfo.Column("STATION_NUMBER", "TEXT",
            false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("CELL_UID", TableInfo.Column("CELL_UID", "INTEGER", true, 0,
            null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("SINR", TableInfo.Column("SINR", "INTEGER", false, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("CINR", TableInfo.Column("CINR", "INTEGER", false, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("CI", TableInfo.Column("CI", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("PCI", TableInfo.Column("PCI", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("TAC", TableInfo.Column("TAC", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("BAND", TableInfo.Column("BAND", "INTEGER", false, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("DL", TableInfo.Column("DL", "REAL", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("UL", TableInfo.Column("UL", "REAL", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("BANDWIDTH", TableInfo.Column("BANDWIDTH", "INTEGER", false,
            0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("CQI", TableInfo.Column("CQI", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("CID", TableInfo.Column("CID", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("LAC", TableInfo.Column("LAC", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("PSC", TableInfo.Column("PSC", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("EC_NO", TableInfo.Column("EC_NO", "INTEGER", false, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("EC_IO", TableInfo.Column("EC_IO", "INTEGER", false, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("NCC", TableInfo.Column("NCC", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("BCC", TableInfo.Column("BCC", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("BSIC", TableInfo.Column("BSIC", "INTEGER", false, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("CGI", TableInfo.Column("CGI", "TEXT", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("ASU", TableInfo.Column("ASU", "INTEGER", false, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("PHONE_CALL_IS_ACTIVE", TableInfo.Column("PHONE_CALL_IS_ACTIVE",
            "INTEGER", true, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("ALL_FREQUENCY", TableInfo.Column("ALL_FREQUENCY", "TEXT",
            true, 0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("QUALITY_NAME", TableInfo.Column("QUALITY_NAME", "TEXT", true,
            0, null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("STAGE", TableInfo.Column("STAGE", "INTEGER", false, 0, null,
            1))
        _columnsCOMPLEXMEASUREMENTS.put("DATA_SIM", TableInfo.Column("DATA_SIM", "TEXT", false, 0,
            null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("CALL_SIM", TableInfo.Column("CALL_SIM", "TEXT", false, 0,
            null, 1))
        _columnsCOMPLEXMEASUREMENTS.put("isActual", TableInfo.Column("isActual", "INTEGER", false, 0,
            null, 1))
        // No foreign keys are expected on COMPLEX_MEASUREMENTS even though other tables also have
        // a SESSION_ID column; the link between them is kept only by the stored values.
        val _foreignKeysCOMPLEXMEASUREMENTS: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCOMPLEXMEASUREMENTS: MutableSet<TableInfo.Index> = mutableSetOf()
        // Every index is non-unique, single-column and ascending, which matches the plain CREATE
        // INDEX statements above; the set must hold all ten names for the comparison to pass.
        _indicesCOMPLEXMEASUREMENTS.add(TableInfo.Index("COMPLEX_MEASUREMENTS_SESSION_ID", false,
            listOf("SESSION_ID"), listOf("ASC")))
        _indicesCOMPLEXMEASUREMENTS.add(TableInfo.Index("COMPLEX_MEASUREMENTS_SIM_NAME", false,
            listOf("SIM_NAME"), listOf("ASC")))
        _indicesCOMPLEXMEASUREMENTS.add(TableInfo.Index("COMPLEX_MEASUREMENTS_TYPE", false,
            listOf("TYPE"), listOf("ASC")))
        _indicesCOMPLEXMEASUREMENTS.add(TableInfo.Index("COMPLEX_MEASUREMENTS_OPERATOR_NAME", false,
            listOf("OPERATOR_NAME"), listOf("ASC")))
        _indicesCOMPLEXMEASUREMENTS.add(TableInfo.Index("COMPLEX_MEASUREMENTS_FREQUENCY_RANGE", false,
            listOf("FREQUENCY_RANGE"), listOf("ASC")))
        _indicesCOMPLEXMEASUREMENTS.add(TableInfo.Index("index_COMPLEX_MEASUREMENTS_SESSION_ID",
            false, listOf("SESSION_ID"), listOf("ASC")))
        _indicesCOMPLEXMEASUREMENTS.add(TableInfo.Index("index_COMPLEX_MEASUREMENTS_SIM_NAME", false,
            listOf("SIM_NAME"), listOf("ASC")))
        _indicesCOMPLEXMEASUREMENTS.add(TableInfo.Index("index_COMPLEX_MEASUREMENTS_TYPE", false,
            listOf("TYPE"), listOf("ASC")))
        _indicesCOMPLEXMEASUREMENTS.add(TableInfo.Index("index_COMPLEX_MEASUREMENTS_OPERATOR_NAME",
            false, listOf("OPERATOR_NAME"), listOf("ASC")))
        _indicesCOMPLEXMEASUREMENTS.add(TableInfo.Index("index_COMPLEX_MEASUREMENTS_FREQUENCY_RANGE",
            false, listOf("FREQUENCY_RANGE"), listOf("ASC")))
        // The built info combines 49 columns, no foreign keys and the ten indices into the layout
        // the live table must match.
        val _infoCOMPLEXMEASUREMENTS: TableInfo = TableInfo("COMPLEX_MEASUREMENTS",
            _columnsCOMPLEXMEASUREMENTS, _foreignKeysCOMPLEXMEASUREMENTS,
            _indicesCOMPLEXMEASUREMENTS)
        val _existingCOMPLEXMEASUREMENTS: TableInfo = read(connection, "COMPLEX_MEASUREMENTS")
        if (!_infoCOMPLEXMEASUREMENTS.equals(_existingCOMPLEXMEASUREMENTS)) {
          return ValidationResult(false, """
              |COMPLEX_MEASUREMENTS(com.ixtevia.app.database.entity.HistoryCellEntity).
              | Expected:
              |""".trimMargin() + _infoCOMPLEXMEASUREMENTS + """

              | Found:
              |""".trimMargin() + _existingCOMPLEXMEASUREMENTS)
        }
        // COMPLEX_SESSIONS is checked next; SESSION_ID is its key here, while in
        // COMPLEX_MEASUREMENTS the same name is an ordinary indexed column.
        val _columnsCOMPLEXSESSIONS: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCOMPLEXSESSIONS.put("SESSION_ID", TableInfo.Column("SESSION_ID", "INTEGER", true, 1,
            null, 1))
        _columnsCOMPLEXSESSIONS.put("PLACE", TableInfo.Column("PLACE", "TEXT", true, 0, null, 1))
        _columnsCOMPLEXSESSIONS.put("INITIATOR", TableInfo.Column("INITIATOR", "TEXT", true, 0, null,
            1))
        _columnsCOMPLEXSESSIONS.put("FINISHED", TableInfo.Column("FINISHED", "INTEGER", true, 0,
            null, 1))
        _columnsCOMPLEXSESSIONS.put("isMeasurementsSend", TableInfo.Column("isMeasurementsSend",
            "INTEGER", true, 0, null, 1))
        _columnsCOMPLEXSESSIONS.put("CA", TableInfo.Column("CA", "INTEGER", true, 0, null, 1))
        // The default is given as the SQL text '' with its quotes, matching DEFAULT '' in the
        // CREATE statement; passing null here would make the expected column differ from the live
        // one.
        _columnsCOMPLEXSESSIONS.put("OBJECT_ADDRESS", TableInfo.Column("OBJECT_ADDRESS", "TEXT", true,
            0, "''", 1))
        val _foreignKeysCOMPLEXSESSIONS: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCOMPLEXSESSIONS: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCOMPLEXSESSIONS: TableInfo = TableInfo("COMPLEX_SESSIONS", _columnsCOMPLEXSESSIONS,
            _foreignKeysCOMPLEXSESSIONS, _indicesCOMPLEXSESSIONS)
        val _existingCOMPLEXSESSIONS: TableInfo = read(connection, "COMPLEX_SESSIONS")
        if (!_infoCOMPLEXSESSIONS.equals(_existingCOMPLEXSESSIONS)) {
          return ValidationResult(false, """
              |COMPLEX_SESSIONS(com.ixtevia.app.database.entity.ComplexSessionEntity).
              | Expected:
              |""".trimMargin() + _infoCOMPLEXSESSIONS + """

              | Found:
              |""".trimMargin() + _existingCOMPLEXSESSIONS)
        }
        // SPEED_TEST: the first seven columns are NOT NULL, and SESSION_ID and STAGE are nullable,
        // in line with the CREATE statement.
        val _columnsSPEEDTEST: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSPEEDTEST.put("ID", TableInfo.Column("ID", "INTEGER", true, 1, null, 1))
        _columnsSPEEDTEST.put("DATE", TableInfo.Column("DATE", "INTEGER", true, 0, null, 1))
        _columnsSPEEDTEST.put("DOWNLOAD", TableInfo.Column("DOWNLOAD", "REAL", true, 0, null, 1))
        _columnsSPEEDTEST.put("UPLOAD", TableInfo.Column("UPLOAD", "REAL", true, 0, null, 1))
        _columnsSPEEDTEST.put("PING", TableInfo.Column("PING", "INTEGER", true, 0, null, 1))
        _columnsSPEEDTEST.put("NETWORK", TableInfo.Column("NETWORK", "TEXT", true, 0, null, 1))
        _columnsSPEEDTEST.put("NETWORK_OPT", TableInfo.Column("NETWORK_OPT", "TEXT", true, 0, null,
            1))
        _columnsSPEEDTEST.put("SESSION_ID", TableInfo.Column("SESSION_ID", "INTEGER", false, 0,
            null, 1))
        _columnsSPEEDTEST.put("STAGE", TableInfo.Column("STAGE", "INTEGER", false, 0, null, 1))
        val _foreignKeysSPEEDTEST: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSPEEDTEST: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSPEEDTEST: TableInfo = TableInfo("SPEED_TEST", _columnsSPEEDTEST,
            _foreignKeysSPEEDTEST, _indicesSPEEDTEST)
        val _existingSPEEDTEST: TableInfo = read(connection, "SPEED_TEST")
        if (!_infoSPEEDTEST.equals(_existingSPEEDTEST)) {
          return ValidationResult(false, """
              |SPEED_TEST(com.ixtevia.app.database.entity.SpeedTestEntity).
              | Expected:
              |""".trimMargin() + _infoSPEEDTEST + """

              | Found:
              |""".trimMargin() + _existingSPEEDTEST)
        }
        val _columnsJSON: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // ID is TEXT with key position 1, the only table whose key is text.
        _columnsJSON.put("ID", TableInfo.Column("ID", "TEXT", true, 1, null, 1))
        _columnsJSON.put("JSON_DATA", TableInfo.Column("JSON_DATA", "TEXT", true, 0, null, 1))
        val _foreignKeysJSON: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesJSON: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoJSON: TableInfo = TableInfo("JSON", _columnsJSON, _foreignKeysJSON, _indicesJSON)
        val _existingJSON: TableInfo = read(connection, "JSON")
        if (!_infoJSON.equals(_existingJSON)) {
          return ValidationResult(false, """
              |JSON(com.ixtevia.app.database.entity.JsonEntity).
              | Expected:
              |""".trimMargin() + _infoJSON + """

              | Found:
              |""".trimMargin() + _existingJSON)
        }
        // REPEATERS: nullable flags must follow the CREATE statement column by column, four
        // nullable and the rest NOT NULL.
        val _columnsREPEATERS: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsREPEATERS.put("ID", TableInfo.Column("ID", "INTEGER", true, 1, null, 1))
        _columnsREPEATERS.put("ADDRESS", TableInfo.Column("ADDRESS", "TEXT", true, 0, null, 1))
        _columnsREPEATERS.put("REPEATER_NAME", TableInfo.Column("REPEATER_NAME", "TEXT", true, 0,
            null, 1))
        _columnsREPEATERS.put("LOCATION", TableInfo.Column("LOCATION", "TEXT", true, 0, null, 1))
        _columnsREPEATERS.put("CONNECTED", TableInfo.Column("CONNECTED", "INTEGER", false, 0, null,
            1))
        _columnsREPEATERS.put("CONNECT_STATUS", TableInfo.Column("CONNECT_STATUS", "TEXT", false, 0,
            null, 1))
        _columnsREPEATERS.put("RF_SMART_SWITCH", TableInfo.Column("RF_SMART_SWITCH", "INTEGER", true,
            0, null, 1))
        _columnsREPEATERS.put("MODEL", TableInfo.Column("MODEL", "TEXT", true, 0, null, 1))
        _columnsREPEATERS.put("SUPPORTED_FREQUENCY_LIST", TableInfo.Column("SUPPORTED_FREQUENCY_LIST",
            "TEXT", true, 0, null, 1))
        _columnsREPEATERS.put("MAX_DL_VALUE", TableInfo.Column("MAX_DL_VALUE", "INTEGER", true, 0,
            null, 1))
        _columnsREPEATERS.put("MAX_UL_VALUE", TableInfo.Column("MAX_UL_VALUE", "INTEGER", true, 0,
            null, 1))
        _columnsREPEATERS.put("MAX_OUTPUT_POWER", TableInfo.Column("MAX_OUTPUT_POWER", "INTEGER",
            false, 0, null, 1))
        _columnsREPEATERS.put("PIN_CODE", TableInfo.Column("PIN_CODE", "TEXT", false, 0, null, 1))
        val _foreignKeysREPEATERS: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesREPEATERS: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoREPEATERS: TableInfo = TableInfo("REPEATERS", _columnsREPEATERS,
            _foreignKeysREPEATERS, _indicesREPEATERS)
        val _existingREPEATERS: TableInfo = read(connection, "REPEATERS")
        if (!_infoREPEATERS.equals(_existingREPEATERS)) {
          return ValidationResult(false, """
              |REPEATERS(com.ixtevia.app.database.entity.RepeaterEntity).
              | Expected:
              |""".trimMargin() + _infoREPEATERS + """

              | Found:
              |""".trimMargin() + _existingREPEATERS)
        }
        val _columnsREPEATERSMODEL: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The ID is still key position 1 here; AUTOINCREMENT in the CREATE statement is not part
        // of what this comparison holds.
        _columnsREPEATERSMODEL.put("ID", TableInfo.Column("ID", "INTEGER", true, 1, null, 1))
        _columnsREPEATERSMODEL.put("GAIN_DL", TableInfo.Column("GAIN_DL", "INTEGER", true, 0, null,
            1))
        _columnsREPEATERSMODEL.put("GAIN_UL", TableInfo.Column("GAIN_UL", "INTEGER", true, 0, null,
            1))
        _columnsREPEATERSMODEL.put("MODEL", TableInfo.Column("MODEL", "TEXT", true, 0, null, 1))
        _columnsREPEATERSMODEL.put("NAME", TableInfo.Column("NAME", "TEXT", true, 0, null, 1))
        _columnsREPEATERSMODEL.put("OUTPUT_POWER", TableInfo.Column("OUTPUT_POWER", "INTEGER", true, 0,
            null, 1))
        _columnsREPEATERSMODEL.put("FREQUENCIES", TableInfo.Column("FREQUENCIES", "TEXT", true, 0,
            null, 1))
        val _foreignKeysREPEATERSMODEL: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesREPEATERSMODEL: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoREPEATERSMODEL: TableInfo = TableInfo("REPEATERS_MODEL", _columnsREPEATERSMODEL,
            _foreignKeysREPEATERSMODEL, _indicesREPEATERSMODEL)
        val _existingREPEATERSMODEL: TableInfo = read(connection, "REPEATERS_MODEL")
        if (!_infoREPEATERSMODEL.equals(_existingREPEATERSMODEL)) {
          return ValidationResult(false, """
              |REPEATERS_MODEL(com.ixtevia.app.database.entity.RepeaterModelEntity).
              | Expected:
              |""".trimMargin() + _infoREPEATERSMODEL + """

              | Found:
              |""".trimMargin() + _existingREPEATERSMODEL)
        }
        // REPEATERS_LIST: TITLE through LINK3 and COUNTRY_HOUSE1 onward are nullable, while the
        // six F columns between them are NOT NULL.
        val _columnsREPEATERSLIST: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsREPEATERSLIST.put("ID", TableInfo.Column("ID", "INTEGER", true, 1, null, 1))
        _columnsREPEATERSLIST.put("TITLE", TableInfo.Column("TITLE", "TEXT", false, 0, null, 1))
        _columnsREPEATERSLIST.put("IMAGE", TableInfo.Column("IMAGE", "TEXT", false, 0, null, 1))
        _columnsREPEATERSLIST.put("PRICE", TableInfo.Column("PRICE", "TEXT", false, 0, null, 1))
        _columnsREPEATERSLIST.put("LINK1", TableInfo.Column("LINK1", "TEXT", false, 0, null, 1))
        _columnsREPEATERSLIST.put("LINK2", TableInfo.Column("LINK2", "TEXT", false, 0, null, 1))
        _columnsREPEATERSLIST.put("LINK3", TableInfo.Column("LINK3", "TEXT", false, 0, null, 1))
        _columnsREPEATERSLIST.put("F800", TableInfo.Column("F800", "INTEGER", true, 0, null, 1))
        _columnsREPEATERSLIST.put("F900", TableInfo.Column("F900", "INTEGER", true, 0, null, 1))
        _columnsREPEATERSLIST.put("F1800", TableInfo.Column("F1800", "INTEGER", true, 0, null, 1))
        _columnsREPEATERSLIST.put("F2100", TableInfo.Column("F2100", "INTEGER", true, 0, null, 1))
        _columnsREPEATERSLIST.put("F2300", TableInfo.Column("F2300", "INTEGER", true, 0, null, 1))
        _columnsREPEATERSLIST.put("F2600", TableInfo.Column("F2600", "INTEGER", true, 0, null, 1))
        _columnsREPEATERSLIST.put("COUNTRY_HOUSE1", TableInfo.Column("COUNTRY_HOUSE1", "INTEGER",
            false, 0, null, 1))
        _columnsREPEATERSLIST.put("COUNTRY_HOUSE2", TableInfo.Column("COUNTRY_HOUSE2", "INTEGER",
            false, 0, null, 1))
        _columnsREPEATERSLIST.put("APARTMENT", TableInfo.Column("APARTMENT", "INTEGER", false, 0,
            null, 1))
        _columnsREPEATERSLIST.put("OFFICE", TableInfo.Column("OFFICE", "INTEGER", false, 0, null,
            1))
        _columnsREPEATERSLIST.put("BUILDING", TableInfo.Column("BUILDING", "INTEGER", false, 0, null,
            1))
        _columnsREPEATERSLIST.put("AUTOMOBILE", TableInfo.Column("AUTOMOBILE", "INTEGER", false, 0,
            null, 1))
        _columnsREPEATERSLIST.put("YACHT", TableInfo.Column("YACHT", "INTEGER", false, 0, null, 1))
        _columnsREPEATERSLIST.put("ELEVATOR", TableInfo.Column("ELEVATOR", "INTEGER", false, 0, null,
            1))
        _columnsREPEATERSLIST.put("TRAILERURBAN", TableInfo.Column("TRAILERURBAN", "INTEGER", false,
            0, null, 1))
        _columnsREPEATERSLIST.put("TRAILERRURAL", TableInfo.Column("TRAILERRURAL", "INTEGER", false,
            0, null, 1))
        _columnsREPEATERSLIST.put("UNDERGROUND", TableInfo.Column("UNDERGROUND", "INTEGER", false, 0,
            null, 1))
        _columnsREPEATERSLIST.put("OUTDOOR", TableInfo.Column("OUTDOOR", "INTEGER", false, 0, null,
            1))
        _columnsREPEATERSLIST.put("GAIN", TableInfo.Column("GAIN", "INTEGER", false, 0, null, 1))
        _columnsREPEATERSLIST.put("RATIO_LOW", TableInfo.Column("RATIO_LOW", "INTEGER", false, 0,
            null, 1))
        _columnsREPEATERSLIST.put("RATIO_MEDIUM", TableInfo.Column("RATIO_MEDIUM", "INTEGER", false,
            0, null, 1))
        _columnsREPEATERSLIST.put("RATIO_HIGH", TableInfo.Column("RATIO_HIGH", "INTEGER", false, 0,
            null, 1))
        val _foreignKeysREPEATERSLIST: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesREPEATERSLIST: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoREPEATERSLIST: TableInfo = TableInfo("REPEATERS_LIST", _columnsREPEATERSLIST,
            _foreignKeysREPEATERSLIST, _indicesREPEATERSLIST)
        val _existingREPEATERSLIST: TableInfo = read(connection, "REPEATERS_LIST")
        if (!_infoREPEATERSLIST.equals(_existingREPEATERSLIST)) {
          return ValidationResult(false, """
              |REPEATERS_LIST(com.ixtevia.app.database.entity.RepeaterListEntity).
              | Expected:
              |""".trimMargin() + _infoREPEATERSLIST + """

              | Found:
              |""".trimMargin() + _existingREPEATERSLIST)
        }
        // Reached only after all nine tables matched, so the open continues with no error message.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Lists the tables whose changes can be observed; the two empty maps mean there are no shadow
   * tables and no views to map to base tables.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // These nine names must match the tables created above; a table left out here would not notify
    // its observers when it changes.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "EARFCN", "MNC",
        "COMPLEX_MEASUREMENTS", "COMPLEX_SESSIONS", "SPEED_TEST", "JSON", "REPEATERS",
        "REPEATERS_MODEL", "REPEATERS_LIST")
  }

  /**
   * Deletes the rows of all nine tables but keeps the tables; false tells performClear that no
   * foreign keys need handling, which fits the empty foreign key sets in the validation.
   */
  public override fun clearAllTables() {
    super.performClear(false, "EARFCN", "MNC", "COMPLEX_MEASUREMENTS", "COMPLEX_SESSIONS",
        "SPEED_TEST", "JSON", "REPEATERS", "REPEATERS_MODEL", "REPEATERS_LIST")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation asks for, so Room can
   * check that those converters were supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(EarfcnDAO::class, EarfcnDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(MncDAO::class, MncDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(HistoryCellDAO::class, HistoryCellDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(SpeedTestDAO::class, SpeedTestDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(JsonCellDAO::class, JsonCellDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(RepeaterDAO::class, RepeaterDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(RepeaterModelDAO::class, RepeaterModelDAO_Impl.getRequiredConverters())
    _typeConvertersMap.put(RepeaterListDAO::class, RepeaterListDAO_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are needed, so the returned set is empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * No auto-migrations are defined; any schema change from an older version must come from
       * migrations added when the database is built, or from a destructive rebuild.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the shared EarfcnDAO, creating it on the first call.
   */
  public override fun earfcnDao(): EarfcnDAO = _earfcnDAO.value

  public override fun mncDao(): MncDAO = _mncDAO.value

  /**
   * Returns the HistoryCellDAO held in _historyCellDAO, the DAO for the measurements data.
   */
  public override fun complexDao(): HistoryCellDAO = _historyCellDAO.value

  public override fun speedTestDAO(): SpeedTestDAO = _speedTestDAO.value

  public override fun jsonCellDAO(): JsonCellDAO = _jsonCellDAO.value

  public override fun repeaterDAO(): RepeaterDAO = _repeaterDAO.value

  public override fun repeaterModelDao(): RepeaterModelDAO = _repeaterModelDAO.value

  /**
   * Returns the lazily created RepeaterListDAO; this accessor's name matches its return type, so
   * calls read like a type name.
   */
  public override fun RepeaterListDAO(): RepeaterListDAO = _repeaterListDAO.value
}

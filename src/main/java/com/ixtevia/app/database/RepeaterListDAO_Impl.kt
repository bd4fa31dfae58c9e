/*
 * Carries out RepeaterListDAO against REPEATERS_LIST. Both searches hand a band condition and its
 * values to filtered. filtered adds an optional place-score test, binds the values in order and
 * reads rows with readRepeaterList, the same reader the full listing uses. Reads use a read-only
 * connection, and the bulk store uses a write transaction.
 */
package com.ixtevia.app.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixtevia.app.database.entity.RepeaterListEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class RepeaterListDAO_Impl(
  __db: RoomDatabase,
) : RepeaterListDAO {
  private val __db: RoomDatabase

  private val __insertAdapterOfRepeaterListEntity: EntityInsertAdapter<RepeaterListEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfRepeaterListEntity = RepeaterListEntityInsertAdapter()
  }

  public override suspend fun repeaterList(): List<RepeaterListEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM REPEATERS_LIST ORDER BY ID"
    _connection.prepare(_sql).use { _stmt ->
      readRepeaterList(_stmt)
    }
  }

  /**
   * A failure part way through the list rolls back the transaction, so none of the list is stored.
   */
  public override suspend fun insertAllRepeaterList(list: List<RepeaterListEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRepeaterListEntity.insert(_connection, list)
  }

  // A band passed as null matches every repeater; a band passed as 1 needs its flag set.
  public override suspend fun getFilteredRepeatersRequired(
    place: String,
    f800: Int?,
    f900: Int?,
    f1800: Int?,
    f2100: Int?,
    f2300: Int?,
    f2600: Int?,
  ): List<RepeaterListEntity> = filtered(
      "(? IS NULL OR F800 = ?) AND (? IS NULL OR F900 = ?) AND (? IS NULL OR F1800 = ?) AND (? IS NULL OR F2100 = ?) AND (? IS NULL OR F2300 = ?) AND (? IS NULL OR F2600 = ?)",
      place, listOf(f800, f800, f900, f900, f1800, f1800, f2100, f2100, f2300, f2300, f2600, f2600))

  // A flag compared with NULL is never true, so only the bands passed as 1 can match.
  public override suspend fun getFilteredRepeatersRecommended(
    place: String,
    f800: Int?,
    f900: Int?,
    f1800: Int?,
    f2100: Int?,
    f2300: Int?,
    f2600: Int?,
  ): List<RepeaterListEntity> = filtered(
      "(F800 = ? OR F900 = ? OR F1800 = ? OR F2100 = ? OR F2300 = ? OR F2600 = ?)",
      place, listOf(f800, f900, f1800, f2100, f2300, f2600))

  /**
   * The place's score column is taken from a fixed list of column names, never from the text
   * itself; a place outside that list adds no condition.
   */
  private suspend fun filtered(bandCondition: String, place: String, bands: List<Int?>): List<RepeaterListEntity> = performSuspending(__db, true, false) { _connection ->
    val _placeCondition: String = if (place in PLACE_COLUMNS) " AND `$place` > 0" else ""
    // Example: Required with f800 = 1, the other bands null and place APARTMENT matches only rows
    // with F800 set and APARTMENT above 0. A NULL score fails the > 0 test, so such rows drop out
    // whenever a place column is used.
    val _sql: String = "SELECT * FROM REPEATERS_LIST WHERE $bandCondition$_placeCondition ORDER BY ID"
    // Parameters are 1-based, so list item i binds placeholder i + 1. The list must follow the
    // placeholder order of bandCondition, which is why Required lists each band twice. A band
    // passed as 0 asks for a flag of 0, and Recommended with every band null matches no row.
    _connection.prepare(_sql).use { _stmt ->
      bands.forEachIndexed { _index, _band ->
        if (_band == null) _stmt.bindNull(_index + 1) else _stmt.bindLong(_index + 1, _band.toLong())
      }
      readRepeaterList(_stmt)
    }
  }

  /**
   * Reads every row into a RepeaterListEntity, and a missing column throws before any row is read.
   */
  private fun readRepeaterList(_stmt: SQLiteStatement): List<RepeaterListEntity> {
    fun index(name: String): Int = getColumnIndexOrThrow(_stmt, name)
    fun text(i: Int): String? = if (_stmt.isNull(i)) null else _stmt.getText(i)
    // Scores are narrowed from Long to Short, which keeps only the low 16 bits of a larger value.
    fun short(i: Int): Short? = if (_stmt.isNull(i)) null else _stmt.getLong(i).toShort()
    fun flag(i: Int): Boolean = _stmt.getLong(i) != 0L
    // Indexes are kept by position, so _c[n] below must name the nth entry of this list. A new
    // column is appended here and read at its new index.
    val _c: List<Int> = listOf("ID", "TITLE", "IMAGE", "PRICE", "LINK1", "LINK2", "LINK3", "F800",
        "F900", "F1800", "F2100", "F2300", "F2600", "COUNTRY_HOUSE1", "COUNTRY_HOUSE2", "APARTMENT",
        "OFFICE", "BUILDING", "AUTOMOBILE", "YACHT", "ELEVATOR", "TRAILERURBAN", "TRAILERRURAL",
        "UNDERGROUND", "OUTDOOR", "GAIN", "RATIO_LOW", "RATIO_MEDIUM", "RATIO_HIGH").map { index(it) }
    val _result: MutableList<RepeaterListEntity> = mutableListOf()
    while (_stmt.step()) {
      _result.add(RepeaterListEntity(
          id = _stmt.getLong(_c[0]).toInt(),
          title = text(_c[1]),
          image = text(_c[2]),
          price = text(_c[3]),
          link1 = text(_c[4]),
          link2 = text(_c[5]),
          link3 = text(_c[6]),
          f800 = flag(_c[7]),
          f900 = flag(_c[8]),
          f1800 = flag(_c[9]),
          f2100 = flag(_c[10]),
          f2300 = flag(_c[11]),
          f2600 = flag(_c[12]),
          countryHouse1 = short(_c[13]),
          countryHouse2 = short(_c[14]),
          apartment = short(_c[15]),
          office = short(_c[16]),
          building = short(_c[17]),
          automobile = short(_c[18]),
          yacht = short(_c[19]),
          elevator = short(_c[20]),
          trailerurban = short(_c[21]),
          trailerrural = short(_c[22]),
          underground = short(_c[23]),
          outdoor = short(_c[24]),
          gain = short(_c[25]),
          ratioLow = short(_c[26]),
          ratioMedium = short(_c[27]),
          ratioHigh = short(_c[28])
      ))
    }
    return _result
  }

  public companion object {
    /** The places with a score column; each column is named like the place's stored text. */
    private val PLACE_COLUMNS: Set<String> = setOf("COUNTRY_HOUSE1", "COUNTRY_HOUSE2", "APARTMENT",
        "OFFICE", "BUILDING", "AUTOMOBILE", "YACHT", "ELEVATOR", "TRAILERURBAN", "TRAILERRURAL",
        "UNDERGROUND", "OUTDOOR")

    /**
     * No type converters are needed, since every column is read as text or an integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Implements EarfcnDAO by running SQL over the earfcn table through Room's performSuspending, with
 * flags that ask for a read-only connection outside a transaction. Both queries follow the same
 * path: prepare the statement, look up each column index by name, step through the rows building
 * one EarfcnEntity per row, then close the statement in finally. The row-mapping code is
 * duplicated, so a change to the table's columns or to EarfcnEntity's constructor must be made in
 * both methods.
 */
package com.ixtevia.app.database

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.ixtevia.app.database.entity.EarfcnEntity
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class EarfcnDAO_Impl(
  __db: RoomDatabase,
) : EarfcnDAO {
  /**
   * Holds the database only so it can be handed to performSuspending. The init block copies the
   * constructor argument of the same name into it.
   */
  private val __db: RoomDatabase
  init {
    this.__db = __db
  }

  /**
   * Returns every row of earfcn, or an empty list for an empty table. With no ORDER BY, row order
   * is whatever SQLite produces.
   */
  override suspend fun getAll(): List<EarfcnEntity> {
    val _sql: String = "SELECT * FROM earfcn"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are resolved once before the loop. A renamed or missing column throws here
        // rather than yielding wrong values.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBand: Int = getColumnIndexOrThrow(_stmt, "BAND")
        val _columnIndexOfFdlLow: Int = getColumnIndexOrThrow(_stmt, "fdl_low")
        val _columnIndexOfNoffsDl: Int = getColumnIndexOrThrow(_stmt, "noffs_dl")
        val _columnIndexOfEARFCNMin: Int = getColumnIndexOrThrow(_stmt, "EARFCN_min")
        val _columnIndexOfEARFCNMax: Int = getColumnIndexOrThrow(_stmt, "EARFCN_max")
        val _columnIndexOfFulLow: Int = getColumnIndexOrThrow(_stmt, "ful_low")
        val _columnIndexOfNoffsUl: Int = getColumnIndexOrThrow(_stmt, "noffs_ul")
        val _columnIndexOfNulMin: Int = getColumnIndexOrThrow(_stmt, "Nul_min")
        val _columnIndexOfNulMax: Int = getColumnIndexOrThrow(_stmt, "Nul_max")
        val _result: MutableList<EarfcnEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EarfcnEntity
          val _tmpId: Int
          // id and BAND are read as 64-bit integers and narrowed to Int, which keeps only the low
          // 32 bits of larger values.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpBand: Int
          _tmpBand = _stmt.getLong(_columnIndexOfBand).toInt()
          val _tmpFdlLow: Double
          // The other eight columns are read as Double. SQLite's column accessor turns NULL into
          // 0.0, so a missing value arrives as zero instead of failing.
          _tmpFdlLow = _stmt.getDouble(_columnIndexOfFdlLow)
          val _tmpNoffsDl: Double
          _tmpNoffsDl = _stmt.getDouble(_columnIndexOfNoffsDl)
          val _tmpEARFCNMin: Double
          _tmpEARFCNMin = _stmt.getDouble(_columnIndexOfEARFCNMin)
          val _tmpEARFCNMax: Double
          _tmpEARFCNMax = _stmt.getDouble(_columnIndexOfEARFCNMax)
          val _tmpFulLow: Double
          _tmpFulLow = _stmt.getDouble(_columnIndexOfFulLow)
          val _tmpNoffsUl: Double
          _tmpNoffsUl = _stmt.getDouble(_columnIndexOfNoffsUl)
          val _tmpNulMin: Double
          _tmpNulMin = _stmt.getDouble(_columnIndexOfNulMin)
          val _tmpNulMax: Double
          _tmpNulMax = _stmt.getDouble(_columnIndexOfNulMax)
          _item = EarfcnEntity(_tmpId,_tmpBand,_tmpFdlLow,_tmpNoffsDl,_tmpEARFCNMin,_tmpEARFCNMax,_tmpFulLow,_tmpNoffsUl,_tmpNulMin,_tmpNulMax)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun find(earfcn: Int): List<EarfcnEntity> {
    // Both bounds are strict, so a row matches only when earfcn lies strictly inside its range.
    // With EARFCN_min 100 and EARFCN_max 200, 150 matches but 100 and 200 do not. Overlapping
    // ranges give several rows, and no match gives an empty list.
    val _sql: String = "SELECT * FROM earfcn WHERE earfcn.EARFCN_min < ? AND earfcn.EARFCN_max > ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholder indexes start at 1, and the same value fills both placeholders, once for
        // each bound.
        _stmt.bindLong(_argIndex, earfcn.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, earfcn.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBand: Int = getColumnIndexOrThrow(_stmt, "BAND")
        val _columnIndexOfFdlLow: Int = getColumnIndexOrThrow(_stmt, "fdl_low")
        val _columnIndexOfNoffsDl: Int = getColumnIndexOrThrow(_stmt, "noffs_dl")
        val _columnIndexOfEARFCNMin: Int = getColumnIndexOrThrow(_stmt, "EARFCN_min")
        val _columnIndexOfEARFCNMax: Int = getColumnIndexOrThrow(_stmt, "EARFCN_max")
        val _columnIndexOfFulLow: Int = getColumnIndexOrThrow(_stmt, "ful_low")
        val _columnIndexOfNoffsUl: Int = getColumnIndexOrThrow(_stmt, "noffs_ul")
        val _columnIndexOfNulMin: Int = getColumnIndexOrThrow(_stmt, "Nul_min")
        val _columnIndexOfNulMax: Int = getColumnIndexOrThrow(_stmt, "Nul_max")
        val _result: MutableList<EarfcnEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: EarfcnEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpBand: Int
          _tmpBand = _stmt.getLong(_columnIndexOfBand).toInt()
          val _tmpFdlLow: Double
          _tmpFdlLow = _stmt.getDouble(_columnIndexOfFdlLow)
          val _tmpNoffsDl: Double
          _tmpNoffsDl = _stmt.getDouble(_columnIndexOfNoffsDl)
          val _tmpEARFCNMin: Double
          _tmpEARFCNMin = _stmt.getDouble(_columnIndexOfEARFCNMin)
          val _tmpEARFCNMax: Double
          _tmpEARFCNMax = _stmt.getDouble(_columnIndexOfEARFCNMax)
          val _tmpFulLow: Double
          _tmpFulLow = _stmt.getDouble(_columnIndexOfFulLow)
          val _tmpNoffsUl: Double
          _tmpNoffsUl = _stmt.getDouble(_columnIndexOfNoffsUl)
          val _tmpNulMin: Double
          _tmpNulMin = _stmt.getDouble(_columnIndexOfNulMin)
          val _tmpNulMax: Double
          _tmpNulMax = _stmt.getDouble(_columnIndexOfNulMax)
          _item = EarfcnEntity(_tmpId,_tmpBand,_tmpFdlLow,_tmpNoffsDl,_tmpEARFCNMin,_tmpEARFCNMax,_tmpFulLow,_tmpNoffsUl,_tmpNulMin,_tmpNulMax)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column is read with plain numeric getters, so no type
     * converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

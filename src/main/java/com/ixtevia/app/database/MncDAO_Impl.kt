/*
 * Reads rows of the MNC table through Room and turns each into an MncEntity built from its MNC and
 * NAME columns, either for every row or only for rows matching one MNC value. Both queries run
 * through performSuspending as read-only work outside a transaction. They prepare a statement that
 * the use block closes, then step through its results.
 */
package com.ixtevia.app.database

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending

import com.ixtevia.app.database.entity.MncEntity

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class MncDAO_Impl(
  __db: RoomDatabase,
) : MncDAO {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public override suspend fun getAll(): List<MncEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM MNC"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfMnc: Int = getColumnIndexOrThrow(_stmt, "MNC")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "NAME")
      val _result: MutableList<MncEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: MncEntity
        val _tmpMnc: Int
        _tmpMnc = _stmt.getLong(_columnIndexOfMnc).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        _item = MncEntity(_tmpMnc,_tmpName)
        _result.add(_item)
      }
      _result
    }
  }

  public override suspend fun find(mnc: Int): List<MncEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM MNC WHERE MNC.MNC == ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The single 1-based placeholder takes mnc, widened to Long. If no row matches, an empty
      // list is returned.
      _stmt.bindLong(_argIndex, mnc.toLong())
      val _columnIndexOfMnc: Int = getColumnIndexOrThrow(_stmt, "MNC")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "NAME")
      val _result: MutableList<MncEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: MncEntity
        val _tmpMnc: Int
        _tmpMnc = _stmt.getLong(_columnIndexOfMnc).toInt()
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        _item = MncEntity(_tmpMnc,_tmpName)
        _result.add(_item)
      }
      _result
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

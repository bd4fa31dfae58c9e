/*
 * Gives Room read and write access to the REPEATERS_MODEL table. A single insert and a
 * transactional batch insert write rows, and getAllRepeatersModel reads them back as
 * RepeaterModelEntity objects. The insert adapter and the read loop share one
 * FrequenciesMapConverter, which turns the frequencies into one text column on write and parses
 * that text back into a list on read. The two conversions therefore have to stay inverses of each
 * other.
 */
package com.ixtevia.app.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.ixtevia.app.database.entity.RepeaterModelEntity
import com.ixtevia.app.database.entity.RepeaterModelEntity.FrequenciesMapConverter

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class RepeaterModelDAO_Impl(
  __db: RoomDatabase,
) : RepeaterModelDAO {
  private val __db: RoomDatabase
  private val __insertAdapterOfRepeaterModelEntity: EntityInsertAdapter<RepeaterModelEntity>
  private val __frequenciesMapConverter: FrequenciesMapConverter = FrequenciesMapConverter()
  init {
    this.__db = __db
    // The adapter is built once in init and reused for every insert. Its INSERT OR REPLACE means
    // an entity whose key conflicts with a stored row overwrites that row.
    this.__insertAdapterOfRepeaterModelEntity = object : EntityInsertAdapter<RepeaterModelEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `REPEATERS_MODEL` (`ID`,`GAIN_DL`,`GAIN_UL`,`MODEL`,`NAME`,`OUTPUT_POWER`,`FREQUENCIES`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RepeaterModelEntity) {
        // Bind indexes follow the column list, from ID at 1 to FREQUENCIES at 7. Model and name
        // are bound as non-null text.
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.gainDl.toLong())
        statement.bindLong(3, entity.gainUl.toLong())
        statement.bindText(4, entity.model)
        statement.bindText(5, entity.name)
        statement.bindLong(6, entity.outputPower.toLong())
        val _tmp: String = __frequenciesMapConverter.fromMapToString(entity.frequencies)
        statement.bindText(7, _tmp)
      }
    }
  }

  /**
   * The flags passed here, isReadOnly false and inTransaction true, run this single write inside
   * its own transaction.
   */
  public override suspend fun insert(entity: RepeaterModelEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRepeaterModelEntity.insert(_connection, entity)
  }

  // Runs the interface's default implementation inside a single transaction.
  public override suspend fun insertAllRepeaterModels(data: List<RepeaterModelEntity>): Unit = performInTransactionSuspending(__db) { 
    // If the default body throws, the transaction is rolled back, so none of the rows it wrote in
    // this call remain.
    super@RepeaterModelDAO_Impl.insertAllRepeaterModels(data)
  }

  public override suspend fun getAllRepeatersModel(): List<RepeaterModelEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM REPEATERS_MODEL GROUP BY ID"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "ID")
      val _columnIndexOfGainDl: Int = getColumnIndexOrThrow(_stmt, "GAIN_DL")
      val _columnIndexOfGainUl: Int = getColumnIndexOrThrow(_stmt, "GAIN_UL")
      val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "MODEL")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "NAME")
      val _columnIndexOfOutputPower: Int = getColumnIndexOrThrow(_stmt, "OUTPUT_POWER")
      val _columnIndexOfFrequencies: Int = getColumnIndexOrThrow(_stmt, "FREQUENCIES")
      val _result: MutableList<RepeaterModelEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: RepeaterModelEntity
        val _tmpId: Int
        // Integer columns are read as Long and narrowed with toInt, which keeps only the low 32
        // bits.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpGainDl: Int
        _tmpGainDl = _stmt.getLong(_columnIndexOfGainDl).toInt()
        val _tmpGainUl: Int
        _tmpGainUl = _stmt.getLong(_columnIndexOfGainUl).toInt()
        val _tmpModel: String
        _tmpModel = _stmt.getText(_columnIndexOfModel)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpOutputPower: Int
        _tmpOutputPower = _stmt.getLong(_columnIndexOfOutputPower).toInt()
        val _tmpFrequencies: List<String>
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfFrequencies)
        // The stored text comes from fromMapToString on write. It is parsed back into a list here
        // before the entity is built.
        _tmpFrequencies = __frequenciesMapConverter.fromStringToMap(_tmp)
        _item = RepeaterModelEntity(_tmpId,_tmpGainDl,_tmpGainUl,_tmpModel,_tmpName,_tmpOutputPower,_tmpFrequencies)
        _result.add(_item)
      }
      _result
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

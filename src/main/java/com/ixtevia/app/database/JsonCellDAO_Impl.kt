/*
 * Implements the memberless JsonCellDAO. It only holds the database it was given and runs no
 * queries.
 */
package com.ixtevia.app.database

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class JsonCellDAO_Impl(
  __db: RoomDatabase,
) : JsonCellDAO {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

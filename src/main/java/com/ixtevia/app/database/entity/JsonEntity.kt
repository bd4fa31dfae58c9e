package com.ixtevia.app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A JSON document kept under a text key in the JSON table. The schema validation of AppDatabase_Impl
 * names this class for that table.
 */
@Entity(tableName = "JSON")
data class JsonEntity(
    @PrimaryKey
    @ColumnInfo(name = "ID")
    val id: String,
    @ColumnInfo(name = "JSON_DATA")
    val jsonData: String
)

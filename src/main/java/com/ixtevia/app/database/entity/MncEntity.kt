package com.ixtevia.app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One operator of the MNC table: the combined country and network code (25001 is country 250,
 * network 01) and the operator's display name.
 */
@Entity(tableName = "MNC")
data class MncEntity(
    @PrimaryKey
    @ColumnInfo(name = "MNC")
    val mnc: Int,
    @ColumnInfo(name = "NAME")
    val name: String
)

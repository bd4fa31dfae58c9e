package com.ixtevia.app.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room stores one row per speed test. An id of 0 lets Room generate the key on insert, and
 * sessionId and stage stay null unless set.
 */
@Entity
data class SpeedTestEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo("id")
    val id: Int = 0,
    @ColumnInfo("date")
    val date: Long,
    @ColumnInfo("download")
    val download: Double,
    @ColumnInfo("upload")
    val upload: Double,
    @ColumnInfo("ping")
    val ping: Int,
    @ColumnInfo("network")
    val network: String,
    @ColumnInfo("network_opt")
    val networkOpt: String,
    @ColumnInfo("session_id")
    val sessionId: Int? = null,
    @ColumnInfo("stage")
    val stage: Short? = null
)

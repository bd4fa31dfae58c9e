/*
 * Declares suspending operations to store, read and clear SpeedTestEntity records, including
 * session lookups and a nullable per-session maximum download.
 */
package com.ixtevia.app.database

import com.ixtevia.app.database.entity.SpeedTestEntity

interface SpeedTestDAO {
    suspend fun insert(entity: SpeedTestEntity)

    suspend fun getAll(): List<SpeedTestEntity>

    suspend fun getBySession(sessionId: Int): List<SpeedTestEntity>

    suspend fun getBySessionPartner(sessionId: Int): List<SpeedTestEntity>

    suspend fun getMaxDownload(sessionId: Int): Double?

    suspend fun deleteAll()
}

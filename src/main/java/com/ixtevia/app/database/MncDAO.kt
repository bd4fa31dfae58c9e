/*
 * Read-only lookups of operator rows, either every row or the rows found for one code.
 */
package com.ixtevia.app.database

import com.ixtevia.app.database.entity.MncEntity

interface MncDAO {
    suspend fun getAll(): List<MncEntity>

    suspend fun find(mnc: Int): List<MncEntity>
}

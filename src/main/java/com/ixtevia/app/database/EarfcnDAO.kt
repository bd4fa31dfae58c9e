/*
 * Read-only lookups of band rows, either every row or the rows whose channel range holds a
 * channel.
 */
package com.ixtevia.app.database

import com.ixtevia.app.database.entity.EarfcnEntity

interface EarfcnDAO {
    suspend fun getAll(): List<EarfcnEntity>

    /** The bands whose channel range holds the channel (both bounds exclusive). */
    suspend fun find(earfcn: Int): List<EarfcnEntity>
}

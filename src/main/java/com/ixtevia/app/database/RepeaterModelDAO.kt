/*
 * Declares how repeater models are stored singly or in bulk and read back. The bulk default calls
 * insert for each item in list order.
 */
package com.ixtevia.app.database

import com.ixtevia.app.database.entity.RepeaterModelEntity

interface RepeaterModelDAO {
    /** Replaces the model stored under the same ID. */
    suspend fun insert(entity: RepeaterModelEntity)

    /** Stores every model; the implementation runs this in one transaction. */
    suspend fun insertAllRepeaterModels(data: List<RepeaterModelEntity>) {
        data.forEach { insert(it) }
    }

    suspend fun getAllRepeatersModel(): List<RepeaterModelEntity>
}

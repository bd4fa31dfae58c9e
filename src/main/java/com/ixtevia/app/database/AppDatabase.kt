/*
 * Declares the Room database with its nine entity tables and one DAO accessor per table. Room
 * checks the stored schema against version 36. Changing an entity therefore needs the version
 * raised together with a migration, or opening the database fails.
 */
package com.ixtevia.app.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.EarfcnEntity
import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.database.entity.JsonEntity
import com.ixtevia.app.database.entity.MncEntity
import com.ixtevia.app.database.entity.RepeaterEntity
import com.ixtevia.app.database.entity.RepeaterListEntity
import com.ixtevia.app.database.entity.RepeaterModelEntity
import com.ixtevia.app.database.entity.SpeedTestEntity

/**
 * The app's database, ixtevia.db at schema version 36. AppDatabase_Impl implements it; build it
 * with buildDataBase(context).
 */
@Database(
    entities = [
        EarfcnEntity::class,
        MncEntity::class,
        HistoryCellEntity::class,
        ComplexSessionEntity::class,
        SpeedTestEntity::class,
        JsonEntity::class,
        RepeaterEntity::class,
        RepeaterModelEntity::class,
        RepeaterListEntity::class
    ],
    version = 36
)
abstract class AppDatabase : RoomDatabase() {
    /**
     * EARFCN band rows, looked up by channel.
     */
    abstract fun earfcnDao(): EarfcnDAO

    abstract fun mncDao(): MncDAO

    /** Measurements (COMPLEX_MEASUREMENTS) and their sessions (COMPLEX_SESSIONS). */
    abstract fun complexDao(): HistoryCellDAO

    abstract fun speedTestDAO(): SpeedTestDAO

    abstract fun jsonCellDAO(): JsonCellDAO

    abstract fun repeaterDAO(): RepeaterDAO

    abstract fun repeaterModelDao(): RepeaterModelDAO

    abstract fun RepeaterListDAO(): RepeaterListDAO
}

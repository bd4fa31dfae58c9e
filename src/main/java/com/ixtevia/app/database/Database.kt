/*
 * Defines the Room schema migrations from version 30 up to 36, and the factory that opens the
 * ixtevia.db database with all of them registered. When an installed database is older, Room
 * chains these migrations in version order. Each step therefore depends on the tables the previous
 * one left behind: 32→33 rebuilds the REPEATERS_LIST created in 31→32, and 33→34 and 34→35 add
 * columns to that rebuilt table. Any version with no registered chain to the current one goes to
 * the destructive fallback, which recreates the tables empty.
 */
package com.ixtevia.app.database

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Copies DL gain, UL gain and output power from REPEATERS_MODEL into each REPEATERS row whose
 * MODEL has a matching entry. The WHERE EXISTS guard is needed because, without it, the scalar
 * subqueries would return NULL for unmatched rows and wipe their three MAX_ values. With it, those
 * rows keep what they had.
 */
private val MIGRATION_30_31 = object : Migration(30, 31) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("""
            UPDATE REPEATERS
            SET 
                MAX_DL_VALUE = (SELECT RM.GAIN_DL 
                           FROM REPEATERS_MODEL RM 
                           WHERE RM.MODEL = REPEATERS.MODEL),
                MAX_UL_VALUE = (SELECT RM.GAIN_UL 
                           FROM REPEATERS_MODEL RM 
                           WHERE RM.MODEL = REPEATERS.MODEL),
                MAX_OUTPUT_POWER = (SELECT RM.OUTPUT_POWER 
                                FROM REPEATERS_MODEL RM 
                                WHERE RM.MODEL = REPEATERS.MODEL)
            WHERE EXISTS (
                SELECT 1 
                FROM REPEATERS_MODEL RM 
                WHERE RM.MODEL = REPEATERS.MODEL
            )
        """.trimIndent())
    }
}

/**
 * CREATE TABLE IF NOT EXISTS leaves an existing REPEATERS_LIST untouched instead of failing.
 */
val MIGRATION_31_32 = object : Migration(31, 32) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Создаем таблицу REPEATERS_LIST
        database.execSQL("""
            CREATE TABLE IF NOT EXISTS `REPEATERS_LIST` (
                `ID` INTEGER PRIMARY KEY NOT NULL,
                `TITLE` TEXT,
                `IMAGE` TEXT,
                `PRICE` TEXT,
                
                `LINK1` TEXT,
                `LINK2` TEXT,
                `LINK3` TEXT,
                
                `F800` INTEGER NOT NULL,
                `F900` INTEGER NOT NULL,
                `F1800` INTEGER NOT NULL,
                `F2100` INTEGER NOT NULL,
                `F2600` INTEGER NOT NULL,
                
                `COUNTRY_HOUSE1` INTEGER,
                `COUNTRY_HOUSE2` INTEGER,
                `APARTMENT` INTEGER,
                `OFFICE` INTEGER,
                `BUILDING` INTEGER,
                `AUTOMOBILE` INTEGER,
                `YACHT` INTEGER,
                `ELEVATOR` INTEGER
            )
        """.trimIndent())

        // Добавление новых полей в COMPLEX_MEASUREMENTS
        database.execSQL("ALTER TABLE COMPLEX_MEASUREMENTS ADD COLUMN STAGE INTEGER")

        // STAGE, DATA_SIM and CALL_SIM are the columns HistoryCellEntityInsertAdapter binds at
        // positions 46 to 48. They are nullable with no default, so rows written before version 32
        // read back NULL in all three.
        database.execSQL("ALTER TABLE COMPLEX_MEASUREMENTS ADD COLUMN DATA_SIM TEXT")

        database.execSQL("ALTER TABLE COMPLEX_MEASUREMENTS ADD COLUMN CALL_SIM TEXT")

        // Добавление новых полей в SPEED_TEST
        database.execSQL("ALTER TABLE SPEED_TEST ADD COLUMN SESSION_ID INTEGER")

        // SESSION_ID and STAGE on SPEED_TEST are likewise nullable, so existing speed-test rows
        // get NULL in both.
        database.execSQL("ALTER TABLE SPEED_TEST ADD COLUMN STAGE INTEGER")
    }
}

/**
 * Rebuilds REPEATERS_LIST because SQLite's ALTER TABLE cannot give existing columns a DEFAULT or
 * place a new column between others. The new table puts F2300 between F2100 and F2600 and gives
 * every F column DEFAULT 0. The copy must run before the DROP, otherwise the rows would be lost.
 */
val MIGRATION_32_33 = object : Migration(32, 33) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // 1) Создаём новую таблицу с DEFAULT 0, где требуется.
        database.execSQL(
            """ 
            CREATE TABLE REPEATERS_LIST_NEW (
                ID INTEGER NOT NULL,
                TITLE TEXT,
                IMAGE TEXT,
                PRICE TEXT,
                LINK1 TEXT,
                LINK2 TEXT,
                LINK3 TEXT,
                F800 INTEGER NOT NULL DEFAULT 0,
                F900 INTEGER NOT NULL DEFAULT 0,
                F1800 INTEGER NOT NULL DEFAULT 0,
                F2100 INTEGER NOT NULL DEFAULT 0,
                F2300 INTEGER NOT NULL DEFAULT 0,
                F2600 INTEGER NOT NULL DEFAULT 0,
                COUNTRY_HOUSE1 INTEGER,
                COUNTRY_HOUSE2 INTEGER,
                APARTMENT INTEGER,
                OFFICE INTEGER,
                BUILDING INTEGER,
                AUTOMOBILE INTEGER,
                YACHT INTEGER,
                ELEVATOR INTEGER,
                PRIMARY KEY (ID)
            )
            """.trimIndent()
        )

        // 2) Копируем все данные из старой таблицы в новую.
        //    Поле F2300 заполняем 0, в старой таблице его нет.
        database.execSQL(
            """
            INSERT INTO REPEATERS_LIST_NEW (
                ID, TITLE, IMAGE, PRICE, LINK1, LINK2, LINK3, F800, F900, F1800, F2100, F2300, F2600,
                COUNTRY_HOUSE1, COUNTRY_HOUSE2, APARTMENT, OFFICE, BUILDING, AUTOMOBILE, YACHT, ELEVATOR
            )
            SELECT 
                ID, TITLE, IMAGE, PRICE, LINK1, LINK2, LINK3, F800, F900, F1800, F2100, 0, F2600,
                COUNTRY_HOUSE1, COUNTRY_HOUSE2, APARTMENT, OFFICE, BUILDING, AUTOMOBILE, YACHT, ELEVATOR
            FROM REPEATERS_LIST
            """.trimIndent()
        )

        // 3) Удаляем старую таблицу и переименовываем новую обратно
        database.execSQL("DROP TABLE REPEATERS_LIST")
        // Renaming back restores the table name that the later migrations and the entity mapping
        // use. The copied ID values are kept, so row keys do not change.
        database.execSQL("ALTER TABLE REPEATERS_LIST_NEW RENAME TO REPEATERS_LIST")
    }
}

/**
 * Adds GAIN and three RATIO columns as nullable INTEGERs, so rows already in REPEATERS_LIST get
 * NULL in each.
 */
val MIGRATION_33_34 = object : Migration(33, 34) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Добавляем новые колонки
        database.execSQL("ALTER TABLE REPEATERS_LIST ADD COLUMN GAIN INTEGER")
        database.execSQL("ALTER TABLE REPEATERS_LIST ADD COLUMN RATIO_LOW INTEGER")
        database.execSQL("ALTER TABLE REPEATERS_LIST ADD COLUMN RATIO_MEDIUM INTEGER")
        database.execSQL("ALTER TABLE REPEATERS_LIST ADD COLUMN RATIO_HIGH INTEGER")
    }
}

val MIGRATION_34_35 = object : Migration(34, 35) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE REPEATERS_LIST ADD COLUMN TRAILERURBAN INTEGER")
        database.execSQL("ALTER TABLE REPEATERS_LIST ADD COLUMN TRAILERRURAL INTEGER")
        database.execSQL("ALTER TABLE REPEATERS_LIST ADD COLUMN UNDERGROUND INTEGER")
        database.execSQL("ALTER TABLE REPEATERS_LIST ADD COLUMN OUTDOOR INTEGER")
    }
}

/**
 * SQLite only accepts ADD COLUMN with NOT NULL when a non-NULL default is given, and that default
 * is what every existing COMPLEX_SESSIONS row receives.
 */
val MIGRATION_35_36 = object : Migration(35, 36) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "ALTER TABLE COMPLEX_SESSIONS ADD COLUMN OBJECT_ADDRESS TEXT NOT NULL DEFAULT ''"
        )
    }
}

/**
 * Each call builds a separate database object on the same file. The order of the addMigrations
 * calls does not matter, because Room picks the chain by start and end version. An install at 30
 * runs all six steps in turn, while one at 34 runs only 34→35 and 35→36. From a version below 30
 * no chain exists, so the destructive fallback drops all data.
 */
fun buildDataBase(context: Context): AppDatabase {
    return Room.databaseBuilder(
        context,
        AppDatabase::class.java, "ixtevia.db"
    )
        .addMigrations(MIGRATION_30_31)
        .addMigrations(MIGRATION_31_32)
        .addMigrations(MIGRATION_32_33)
        .addMigrations(MIGRATION_33_34)
        .addMigrations(MIGRATION_34_35)
        .addMigrations(MIGRATION_35_36)
        .fallbackToDestructiveMigration()
        .build()
}

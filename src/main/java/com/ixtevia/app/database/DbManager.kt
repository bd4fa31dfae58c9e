/*
 * A single slot for the process's AppDatabase. Reading dataBase before it is set throws.
 */
package com.ixtevia.app.database

/**
 * Holds the one database of the process. App.onCreate sets it from buildDataBase(context); tests
 * set it to a database of their own.
 */
object DbManager {
    lateinit var dataBase: AppDatabase
}

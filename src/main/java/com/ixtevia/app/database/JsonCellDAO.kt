package com.ixtevia.app.database

/**
 * Access to the JSON table. No code reads or writes it today, so the interface has no members.
 */
interface JsonCellDAO

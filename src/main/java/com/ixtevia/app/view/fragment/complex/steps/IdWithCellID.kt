/*
 * A Room row type whose ColumnInfo names bind the SESSION_ID and STAGE columns to the two fields;
 * valueOf only calls the constructor.
 */
package com.ixtevia.app.view.fragment.complex.steps

import androidx.room.ColumnInfo

/**
 * Names the measurements of one step of a session: the session id and the step (STAGE) whose
 * rows HistoryCellDAO.delete removes, so that step can be measured again.
 */
data class IdWithCellID(
    @ColumnInfo(name = "SESSION_ID")
    val idSession: Int,
    @ColumnInfo(name = "STAGE")
    val cellID: Int
) {
    companion object {
        fun valueOf(idSession: Int, cellID: Int): IdWithCellID = IdWithCellID(idSession, cellID)
    }
}

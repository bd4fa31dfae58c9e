/*
 * Checks that HistoryCellsHandler saves the rows sent in AddEntityToHistory. Rows with isActual
 * false are skipped, and saved rows take phoneCallIsActive from CallState.store at that time. It
 * uses a fresh database and polls it from the test thread.
 */
package com.ixtevia.app.handlers.cells

import android.app.Application
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.buildDataBase
import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.states.CallState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryCellsHandlerTest {

    /**
     * Builds a row for session 9 that differs only in cellUid and isActual.
     */
    private fun row(cellUid: Long, actual: Boolean) = HistoryCellEntity(
        simNumber = 0, tickID = 1, sessionID = 9, date = 0, simName = "МегаФон", type = "LTE", mcc = "250",
        mnc = "02", isActive = true, lat = null, lng = null, cellUid = cellUid, sinr = null, cinr = null,
        allFrequency = "1800", qualityName = "RSRQ", isActual = actual,
    )

    @Test
    fun savedRowsRecordTheCallAndSkipCellsNoLongerSeen() {
        DbManager.dataBase = buildDataBase(RuntimeEnvironment.getApplication())
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        HistoryCellsHandler(scope).connect()
        // Set before the send, so the saved row should carry true as its call flag.
        CallState.store.onNext(CallState(callIsActive = true))

        EventBus.send(HistoryCellsHandler.AddEntityToHistory(listOf(row(1, actual = true), row(2, actual = false))))
        val saved = { runBlocking(Dispatchers.IO) { DbManager.dataBase.complexDao().getListBySession(9) } }
        // At most 300 waits of 10 ms for the first rows to appear.
        repeat(300) { if (saved().isEmpty()) Thread.sleep(10) }
        // Of cellUid 1 and 2, only 1, the actual one, is saved, and its call flag is true.
        assertEquals(listOf(1L to true), saved().map { it.cellUid to it.phoneCallIsActive })

        // CallState.store outlives the test, so the call is ended before cleanup.
        CallState.store.onNext(CallState(callIsActive = false))
        scope.cancel()
        DbManager.dataBase.close()
    }
}

/*
 * Checks MapPageHandler. An UpdateMyPositionEvent loads the cells around the given point from
 * StandIn.server, marks the group holding the phone's serving cell as active, and builds operator,
 * type and frequency filters. A filter chosen through UpdateFilter must survive a forced reload.
 * The shared cells and map stores are restored after each test.
 */
package com.ixtevia.app.handlers.pages

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.buildDataBase
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.view.renderer.ComplexFilterAdapterItem
import com.ixtevia.app.view.renderer.ComplexFilterAdapterItem.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MapPageHandlerTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Captured at construction so tearDown can put the shared cells store back as it was.
     */
    private val cellsBefore = CellsState.store.value!!

    @After
    fun tearDown() {
        scope.cancel()
        CellsState.store.onNext(cellsBefore)
        MapPageState.store.onNext(MapPageState())
        DbManager.dataBase.close()
    }

    private fun waitFor(check: (MapPageState) -> Boolean): MapPageState {
        // Polls up to 1000 times at 10 ms, then asserts the condition on the final state, so a
        // timeout fails at the assertion.
        repeat(1000) { if (!check(MapPageState.store.value!!)) Thread.sleep(10) }
        return MapPageState.store.value!!.also { assertTrue(check(it)) }
    }

    /**
     * filterIsInstance drops filter entries of other kinds; the rest are narrowed to one group.
     */
    private fun filterOf(state: MapPageState, type: Type) =
        state.filter.filterIsInstance<ComplexFilterAdapterItem>().filter { it.type == type }

    @Test
    fun loadsTheStandInCellsOfTheSquareAroundMeWithTheirFilter() {
        MapPageState.store.onNext(MapPageState())
        StandIn.server
        DbManager.dataBase = buildDataBase(RuntimeEnvironment.getApplication())
        // The phone is served by the MTS cell 1234567 on LTE 1800.
        val served = LteCellEntity(
            asuLevel = 40, dbm = -85, simNumber = 0, mcc = "250", mnc = "01", cid = 1234567, pci = 101,
            tac = 7701, earfcn = 1602, band = 3, dl = null, ul = null, operatorName = "MTS", bandwidth = null,
            cqi = null, rsrp = -85, rsrq = -10, rssi = null, rssnr = null, sinr = null, cinr = null,
            isActive = true, enb = null, isDuringTheCall = false, allFrequency = "", qualityName = "",
        )
        // Only the served cell is in the list; its cid 1234567 must match a loaded cell for a
        // group to be marked active.
        CellsState.store.onNext(cellsBefore.copy(list = listOf(served)))
        MapPageHandler(scope).connect()

        // The 1.5 km square around this point holds the MTS and MegaFon cells; Beeline's is outside.
        EventBus.send(MapPageHandler.UpdateMyPositionEvent(55.7575 to 37.6200))
        // cellToMapList may be null before the first load, hence orEmpty.
        var state = waitFor { !it.isLoading && it.cellToMapList.orEmpty().any { c -> c.activeCell } }
        assertEquals(setOf("1234567", "2345678"), state.cellToMapList!!.map { it.cid }.toSet())
        // The active group carries the served entity itself.
        assertEquals(listOf(served), state.cellToMapList!!.single { it.activeCell }.cells)
        assertEquals(listOf("МТС", "МегаФон"), filterOf(state, Type.OPERATOR).map { it.title })
        // Types are compared as a set, while operators and frequencies are compared in list order.
        assertEquals(setOf("2G", "4G"), filterOf(state, Type.TYPE).map { it.name }.toSet())
        assertEquals(listOf("1800"), filterOf(state, Type.FREQUENCY).map { it.name })

        // A choice made in the filter survives the next load.
        val chosen = state.filter.filterIsInstance<ComplexFilterAdapterItem>().map { it.copy(checked = it.title == "МТС") }
        EventBus.send(MapPageHandler.UpdateFilter(chosen))
        waitFor { filterOf(it, Type.OPERATOR).any { item -> item.checked } }
        // The point moves by 0.0001° of latitude with force = true; the wait below requires the
        // new position, a finished load and an active group.
        EventBus.send(MapPageHandler.UpdateMyPositionEvent(55.7576 to 37.6200, force = true))
        state = waitFor { it.myPosition == 55.7576 to 37.6200 && !it.isLoading && it.cellToMapList.orEmpty().any { c -> c.activeCell } }
        // After the reload, only the chosen operator is still checked.
        assertEquals(listOf("МТС"), filterOf(state, Type.OPERATOR).filter { it.checked }.map { it.title })
    }
}

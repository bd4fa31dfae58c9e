/*
 * Exercises the page handlers on LTE cells published through CellsState.store: LitePageHandler's
 * per-SIM list, ProPageHandler saving a snapshot as a PRO session, and ComplexPageHandler running,
 * stopping and selecting sessions. Each test gets a fresh database, an empty complex page state,
 * no cells and a connected HistoryCellsHandler. Events go through EventBus.sendAwait, whose
 * answers arrive on Robolectric's paused main looper, so every wait idles that looper while
 * polling.
 */
package com.ixtevia.app.handlers.pages

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import com.ixtevia.app.App
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.buildDataBase
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.ComplexSessionEntity.INITIATOR
import com.ixtevia.app.database.entity.ComplexSessionEntity.PLACE
import com.ixtevia.app.handlers.cells.HistoryCellsHandler
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.CellsServiceConfigEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.states.pages.LitePageState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageHandlersTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A getter, so each call reaches the database built for the current test.
     */
    private val dao get() = DbManager.dataBase.complexDao()
    /**
     * Runs suspend DAO calls to completion on IO from the test thread.
     */
    private fun <T> db(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    /**
     * Only the SIM, EARFCN, cell id, level and active flag vary; dbm equals rsrp.
     */
    private fun lte(sim: Int, earfcn: Int, cid: Long, rsrp: Int, active: Boolean = true) = LteCellEntity(
        asuLevel = null, dbm = rsrp, simNumber = sim, mcc = "250", mnc = "01", cid = cid, pci = 1, tac = 1,
        earfcn = earfcn, band = 3, dl = null, ul = null, operatorName = "MTS", bandwidth = null, cqi = null,
        rsrp = rsrp, rsrq = -10, rssi = null, rssnr = null, sinr = null, cinr = null, isActive = active,
        enb = null, isDuringTheCall = false, allFrequency = "1800", qualityName = "RSRQ",
    )

    /**
     * Called with no cells in setUp to clear the shared store.
     */
    private fun cells(vararg list: LteCellEntity) =
        CellsState.store.onNext(CellsState(emptyList(), list.toList(), CellsServiceConfigEntity(true)))

    /** Runs [block] off the main thread, idling the paused main looper that sendAwait answers on. */
    private fun <T> awaitMain(block: suspend () -> T): T {
        val result = scope.async { block() }
        // Up to 500 rounds of about 10 ms; getCompleted throws if the result is still pending.
        repeat(500) { if (!result.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        return result.getCompleted()
    }

    private fun until(condition: () -> Boolean) {
        repeat(500) { if (!condition()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertTrue(condition())
    }

    @Before
    fun setUp() {
        DbManager.dataBase = buildDataBase(RuntimeEnvironment.getApplication())
        ComplexPageState.store.onNext(ComplexPageState())
        cells()
        HistoryCellsHandler(scope).connect()
    }

    @After
    fun tearDown() {
        scope.cancel()
        // Clears the App.instance that one test sets, so later tests do not see it.
        ReflectionHelpers.setStaticField(App::class.java, "instance", null)
        DbManager.dataBase.close()
    }

    @Test
    fun liteKeepsOneActiveCellPerSimAndEarfcn() {
        LitePageState.store.onNext(LitePageState(emptyList()))
        LitePageHandler(scope).connect()
        // Traced: SIM 0 on 1300 has cells at −90 and −95, SIM 1 on 1300 has one at −100, and the
        // 6200 cell is inactive. The expected list holds −90 for SIM 0 and −100 for SIM 1: one
        // entry per SIM and EARFCN, with the inactive cell left out.
        cells(lte(0, 1300, 1, -90), lte(0, 1300, 2, -95), lte(1, 1300, 3, -100), lte(0, 6200, 4, -110, active = false))
        until { LitePageState.store.value!!.list.isNotEmpty() }
        assertEquals(listOf(0 to -90, 1 to -100), LitePageState.store.value!!.list.map { it.simNumber to it.power?.second })
    }

    @Test
    fun proSavesTheCellsAsASessionOrAsksForPermissions() {
        ProPageHandler(CellsState.store, scope).connect()

        // The store was emptied in setUp, so there is nothing to save and the answer is an Error
        // carrying the permissions message.
        val empty = awaitMain { EventBus.sendAwait(ProPageHandler.SaveToHistoryEvent()) }
        assertTrue((empty as EventBus.Event.Error).throwable.message!!.contains("проверьте дали ли вы разрешения"))

        cells(lte(0, 1300, 1, -90), lte(1, 6200, 2, -100, active = false))
        val saved = awaitMain { EventBus.sendAwait(ProPageHandler.SaveToHistoryEvent()) }
        val sessionId = (saved as ProPageHandler.SaveToHistoryEvent.Result).sessionId
        assertEquals(INITIATOR.PRO, db { dao.getSessionsById(sessionId) }.initiator)
        // Both cells are saved, the inactive one with isActive false; sorting by SIM makes the
        // check independent of row order.
        assertEquals(listOf(0 to true, 1 to false), db { dao.getListBySession(sessionId) }.map { it.simNumber to it.isActive }.sortedBy { it.first })
    }

    @Test
    fun aRunningComplexSessionWritesRowsEachTickUntilStopped() {
        // The handler listens to the phone's display info through App.instance (an App over the test application).
        val app = App()
        // attachBaseContext is protected, so it is called reflectively to give the App a context
        // without starting the application.
        ReflectionHelpers.callInstanceMethod<Any>(app, "attachBaseContext", ClassParameter.from(Context::class.java, RuntimeEnvironment.getApplication()))
        ReflectionHelpers.setStaticField(App::class.java, "instance", app)
        val telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)
        // LTE with the LTE_CA override, which the end of the test expects to show as
        // isCarrierAggregate and isCa.
        shadowOf(telephony).setTelephonyDisplayInfo(
            ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA)
        )
        cells(lte(0, 1300, 1, -90))
        ComplexPageHandler(scope).connect()

        awaitMain { EventBus.sendAwait(ComplexPageHandler.StartMeasurementsEvent(PLACE.APARTMENT, stage = 1, dataSim = "SIM 1")) }
        val sessionId = ComplexPageState.store.value!!.runningData!!.sessionId
        val rows = { db { dao.getListBySession(sessionId) } }
        // The first tick writes a row at −90; publishing −85 then brings a second tick.
        until { rows().isNotEmpty() }
        cells(lte(0, 1300, 1, -85))
        until { rows().size == 2 }
        assertEquals(listOf(Triple(1, -90, 1.toShort()), Triple(2, -85, 1.toShort())), rows().map { Triple(it.tickID, it.rsrp, it.stage) }.sortedBy { it.first })
        // The session's max RSRP is −85, the higher of −90 and −85.
        assertEquals(listOf(-85), ComplexPageState.store.value!!.runningData!!.list.map { it.max[ComplexPageState.MAX_TYPE.RSRP] })

        awaitMain { EventBus.sendAwait(ComplexPageHandler.StopMeasurementsEvent()) }
        // After the stop, a new −80 reading gets 300 ms on each side, and the row count must stay
        // at 2.
        Thread.sleep(300)
        cells(lte(0, 1300, 1, -80))
        Thread.sleep(300)
        assertEquals(2, rows().size)
        assertTrue(db { dao.getSessionsById(sessionId) }.isCarrierAggregate)
        assertTrue(ComplexPageState.store.value!!.isCa)
    }

    @Test
    fun belowAndroid11AComplexSessionStillWritesRows() {
        val sdk = Build.VERSION.SDK_INT
        // Q is API level 29; the previous SDK_INT is put back in finally, so other tests see the
        // real value.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            cells(lte(0, 1300, 1, -90))
            ComplexPageHandler(scope).connect()
            awaitMain { EventBus.sendAwait(ComplexPageHandler.StartMeasurementsEvent(PLACE.APARTMENT, stage = 1, dataSim = "SIM 1")) }
            val sessionId = ComplexPageState.store.value!!.runningData!!.sessionId
            until { db { dao.getListBySession(sessionId) }.isNotEmpty() }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun placesMeasuredInTurnForOverAMinuteAreAllPast() {
        ComplexPageHandler(scope).connect()
        for (place in listOf(PLACE.APARTMENT, PLACE.OFFICE)) {
            awaitMain { EventBus.sendAwait(ComplexPageHandler.StartMeasurementsEvent(place, stage = 1)) }
            // The run began over a minute ago.
            runBlocking { ComplexPageState.store.runWithLock { onNext(value!!.copy(runningData = value!!.runningData!!.copy(startDate = 0))) } }
            // Just before this stop, startDate was set to 0, the epoch, so the run counts as
            // longer than a minute; runWithLock makes that write under the store's lock.
            awaitMain { EventBus.sendAwait(ComplexPageHandler.StopMeasurementsEvent()) }
        }
        // Both places appear, in the order they were measured.
        assertEquals(listOf(PLACE.APARTMENT, PLACE.OFFICE), ComplexPageState.store.value!!.measuringPastSessions)
    }

    @Test
    fun historyAllowsSendingAtMostThreeSelectedSessions() {
        // Four sessions are created directly through the DAO.
        val ids = db { (1..4).map { dao.createSession(ComplexSessionEntity(place = PLACE.OFFICE, initiator = INITIATOR.COMPLEX)).toInt() } }
        ComplexPageHandler(scope).connect()
        // Loading them first lets SelectSession find them in the page state.
        awaitMain { EventBus.sendAwait(ComplexPageHandler.LoadSessionFromDb()) }

        val sendEnabled = ids.map { id ->
            awaitMain { EventBus.sendAwait(ComplexPageHandler.SelectSession(id)) }
            ComplexPageState.store.value!!.isSendEnable
        }
        // Selecting one, two or three sessions enables sending, and the fourth selection turns it
        // off.
        assertEquals(listOf(true, true, true, false), sendEnabled)
    }
}

/*
 * Runs CellsService under Robolectric with two SIMs, each fed its own cell list through
 * PerSimTelephonyShadow. It checks that the reported cells reach CellsState, the Lite page and the
 * foreground notification. setUp grants permissions, builds a fresh database, registers the
 * subscriptions and their TelephonyManagers, and seeds the cells. It then connects
 * UpdateCellEventHandler and LitePageHandler on an IO scope before creating the service, so they
 * are listening when the service starts. The work runs off the test thread, so checks poll through
 * await. tearDown destroys the service, cancels the scope and closes the database, so nothing
 * carries over into the next test.
 */
package com.ixtevia.app.services

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.telephony.CellInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.buildDataBase
import com.ixtevia.app.handlers.cells.RefreshEvent
import com.ixtevia.app.handlers.cells.RemoveNotActualCellsEvent
import com.ixtevia.app.handlers.cells.UpdateCellEventHandler
import com.ixtevia.app.handlers.pages.LitePageHandler
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.CellsServiceConfigEntity
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.pages.LitePageState
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.LiteFragment
import com.ixtevia.app.view.fragment.MonitorScreensTest
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CellIdentityGsmBuilder
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoGsmBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthGsmBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Robolectric keeps one cell list for all TelephonyManagers; this one gives each SIM its own. */
@Implements(TelephonyManager::class)
class PerSimTelephonyShadow : ShadowTelephonyManager() {
    /**
     * Set per instance through cellsOf. Replacing the list changes what the next read of that SIM
     * returns.
     */
    var cells: List<CellInfo> = emptyList()

    @Implementation
    override fun getAllCellInfo(): List<CellInfo> = cells

    /**
     * Answers on the given executor with the current list, as an asynchronous callback. The
     * callback is cast because the overridden signature takes Any.
     */
    @Implementation
    override fun requestCellInfoUpdate(executor: Executor, callback: Any) =
        executor.execute { (callback as TelephonyManager.CellInfoCallback).onCellInfo(cells) }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PerSimTelephonyShadow::class])
class CellsServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * SupervisorJob keeps one failing handler coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Two TelephonyManagers built through the constructor that takes a subscription id, for ids 1
     * and 2. The shadows config makes each one's shadow a PerSimTelephonyShadow with its own cell
     * list.
     */
    private val sims = (1..2).map {
        ReflectionHelpers.callConstructor(
            TelephonyManager::class.java,
            ClassParameter.from(Context::class.java, app),
            ClassParameter.from(Int::class.javaPrimitiveType, it),
        )
    }
    private lateinit var service: ServiceController<CellsService>

    /**
     * A registered LTE cell. Only the mnc, EARFCN and RSRP vary between calls; the mcc, cell id
     * and RSRQ are the same each time.
     */
    private fun lte(mnc: String, earfcn: Int, rsrp: Int) = CellInfoLteBuilder.newBuilder().setRegistered(true)
        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("250").setMnc(mnc).setCi(0x1A2B03).setEarfcn(earfcn).build())
        .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-10).build()).build()

    /**
     * Not registered, so it should be reported but never counted as active.
     */
    private val gsmNeighbour = CellInfoGsmBuilder.newBuilder().setRegistered(false)
        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("250").setMnc("02").setLac(7).setCid(55).setArfcn(60).build())
        .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-81).build()).build()

    /**
     * sim is an index into sims (0 or 1), not a subscription id.
     */
    private fun cellsOf(sim: Int, vararg cells: CellInfo) {
        Shadow.extract<PerSimTelephonyShadow>(sims[sim]).cells = cells.toList()
    }

    /** Polls (idling the main looper) until [done] holds, then checks it once more. */
    private fun await(done: () -> Boolean) {
        // Three hundred rounds with a 10 ms sleep give the background handlers about three
        // seconds. Once done holds, the remaining rounds do nothing.
        repeat(300) { if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertTrue(done())
    }

    private fun cells() = CellsState.store.value!!.list
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Before
    fun setUp() {
        // The second test withdraws phone-state permission at the SubscriptionManager to see the
        // service start without it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        DbManager.dataBase = buildDataBase(app)
        // Given out of slot order, id 2 in slot 1 before id 1 in slot 0. The test expects
        // simNumber 0 and 1 to follow the slot index, not the order listed.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo(),
            SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
        )
        // Subscription id i + 1 maps to sims[i], so id 1 in slot 0 gets sims[0] and id 2 in slot 1
        // gets sims[1].
        sims.forEachIndexed { i, tm ->
            shadowOf(app.getSystemService(TelephonyManager::class.java)).setTelephonyManagerForSubscriptionId(i + 1, tm)
        }
        // Slot 0 sees a serving LTE cell plus the GSM neighbour, and slot 1 only a serving LTE
        // cell. That makes three cells, the count the tests wait for.
        cellsOf(0, lte("02", 1602, -95), gsmNeighbour)
        cellsOf(1, lte("01", 3050, -101))
        // The stores are process-wide, so they are reset before the handlers connect.
        CellsState.store.onNext(CellsState(emptyList(), emptyList(), CellsServiceConfigEntity(true)))
        UpdateCellEventHandler(scope).connect()
        LitePageState.store.onNext(LitePageState(emptyList()))
        LitePageHandler(scope).connect()
        // Created last, so every store and handler it reports to is already in place.
        service = Robolectric.buildService(CellsService::class.java).create()
    }

    @After
    fun tearDown() {
        // The service is stopped first so it stops producing, then the scope is cancelled, then
        // the database is closed.
        service.destroy()
        scope.cancel()
        DbManager.dataBase.close()
    }

    @Test
    @Config(qualifiers = MonitorScreensTest.TALL)
    fun eachSimsCellsReachCellsStateAndTheNotification() {
        await { cells().size == 3 }
        // Sorted by simNumber, so sim1 is the slot-0 cell whatever order the state list holds.
        val (sim1, sim2) = cells().filterIsInstance<LteCellEntity>().sortedBy { it.simNumber }
        // Expected values follow from lte("02", 1602, -95), which setUp gives slot 0.
        assertEquals(listOf(0, 1602, 3, -95, "1800", "МегаФон"),
            listOf(sim1.simNumber, sim1.earfcn, sim1.band, sim1.rsrp, sim1.allFrequency, sim1.operatorName))
        assertEquals(listOf(1, 3050, 7, -101, "МТС"),
            listOf(sim2.simNumber, sim2.earfcn, sim2.band, sim2.rsrp, sim2.operatorName))
        val gsm = cells().filterIsInstance<GsmCellEntity>().single()
        assertEquals(listOf(0, 60, -81, "МегаФон"), listOf(gsm.simNumber, gsm.arfcn, gsm.dbm, gsm.operatorName))
        // One entry per active subscription registered in setUp.
        assertEquals(2, CellsState.store.value!!.simSimStatus.simList.size)
        // Only the cell a SIM is registered on is active: SIM 1's GSM neighbour is not, and Lite shows the serving cells.
        assertEquals(listOf(sim1, sim2), cells().filter { it.isActive })
        val lite = ThemedActivity.start().apply {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, LiteFragment()).commitNow()
        }.findViewById<RecyclerView>(R.id.rv_lite)
        // Rows are read from child index 1 on, so child 0 is skipped. Each row gives the SIM
        // number, cell type and active texts.
        val shown = { (1 until lite.childCount).map { lite.getChildAt(it).run { listOf(text(R.id.tv_simNumber), text(R.id.tv_cellType), text(R.id.tv_active)) } } }
        // Rows can bind after commitNow returns, so the test waits until both SIM rows exist.
        await { shown().size >= 2 }
        assertEquals(listOf(listOf("СИМ 1", "4G-LTE", "Активна"), listOf("СИМ 2", "4G-LTE", "Активна")), shown())

        // The notification is set asynchronously. Its RemoteViews are applied into a FrameLayout
        // so the shown text can be read.
        await { shadowOf(service.get()).lastForegroundNotification != null }
        val view = shadowOf(service.get()).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        // One line per SIM, in slot order.
        assertEquals(
            "Sim1: 4G, МегаФон, -95 дБм, 1800 Мгц\nSim2: 4G, МТС, -101 дБм, 2600 Мгц",
            view.findViewById<TextView>(R.id.tv_content).text.toString()
        )
    }

    @Test
    fun withoutThePhoneStatePermissionTheServiceStillGoesForeground() {
        // The service from setUp is destroyed first, so only the one created without the
        // permission runs.
        service.destroy()
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setReadPhoneStatePermission(false)
        service = Robolectric.buildService(CellsService::class.java).create()
        // Passes only if the service posts a foreground notification without the phone-state
        // permission.
        await { shadowOf(service.get()).lastForegroundNotification != null }
    }

    @Test
    fun aNeighbourThatDisappearsLeavesTheState() {
        // Waits for the first three cells, so that the later drop is seen as a change.
        await { cells().size == 3 }
        // Slot 0 now reports only its LTE cell, at -97 dBm. Slot 1 keeps its list.
        cellsOf(0, lte("02", 1602, -97))
        EventBus.send(RefreshEvent())
        // The vanished GSM cell stays in the state, marked not actual and not active. Only
        // RemoveNotActualCellsEvent removes it.
        await { cells().filterIsInstance<GsmCellEntity>().none { it.isActual } }
        assertFalse(cells().filterIsInstance<GsmCellEntity>().single().isActive)
        // Both serving LTE cells remain active, and slot 0's carries the new -97.
        assertEquals(listOf(-97, -101), cells().filterIsInstance<LteCellEntity>().filter { it.isActive }.map { it.rsrp!! }.sortedDescending())
        EventBus.send(RemoveNotActualCellsEvent())
        await { cells().none { it is GsmCellEntity } }
    }
}

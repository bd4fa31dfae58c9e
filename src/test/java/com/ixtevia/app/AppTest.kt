/*
 * Robolectric checks of what App.onCreate sets up, run against StandIn.server and
 * PerSimTelephonyShadow: the handlers wired to the EventBus, the four network-bound works and the
 * data they store, and CellsService filling CellsState from a configured LTE cell. Robolectric
 * creates a fresh App for each test, so each test inspects what onCreate already did, and tearDown
 * calls onTerminate to release the handlers. Most results arrive from other threads, so the tests
 * wait through await, which keeps the main looper turning.
 */
package com.ixtevia.app

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.utils.AppPreferences
import kotlinx.coroutines.runBlocking
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.Handler
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.services.CellsService
import com.ixtevia.app.services.PerSimTelephonyShadow
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.RouteState
import com.ixtevia.app.states.models.CellsServiceConfigEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.worker.DownloadRepeaterListWorker
import com.ixtevia.app.worker.DownloadRepeaterModelsWorker
import com.ixtevia.app.worker.GetDefaultSupportDataWorker
import com.ixtevia.app.worker.GetSupportDataWorker
import com.ixtevia.app.view.fragment.LiteFragment
import io.reactivex.rxjava3.processors.PublishProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The Application as Android starts it from the manifest. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PerSimTelephonyShadow::class])
class AppTest {
    companion object {
        /**
         * Reads StandIn.server once for the class, before any of its tests runs.
         */
        @BeforeClass
        @JvmStatic
        fun server() {
            StandIn.server
        }
    }

    /**
     * The App Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App

    // The app's handlers outlive a test: the app's own teardown releases them.
    @After
    fun tearDown() = app.onTerminate()

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms on each miss, so
     * background work gets about ten seconds; a final assert fails if done is still false.
     */
    private fun await(done: () -> Boolean) {
        repeat(1000) { if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertTrue(done())
    }

    @Test
    fun onCreateConnectsEveryHandlerToTheBus() {
        assertEquals(app, App.instance)
        val handlers = ReflectionHelpers.getField<List<Handler>>(app, "handlers")
        // Seventeen distinct handler classes must be in the list; several instances of one class
        // count once.
        assertEquals(17, handlers.map { it::class }.toSet().size)
        // each handler holds its own subscription to the bus, so every event reaches all of them
        val publisher = ReflectionHelpers.getField<PublishProcessor<EventBus.Event>>(EventBus, "publisher")
        // PublishProcessor keeps its current subscribers in this AtomicReference; there must be at
        // least one for each handler.
        val subscribers = ReflectionHelpers.getField<java.util.concurrent.atomic.AtomicReference<Array<Any>>>(publisher, "subscribers")
        assertTrue(subscribers.get().size >= 17)
        // Seeds the route stack with one Lite entry, so the Add below takes it to two, which shows
        // that a handler received the event.
        RouteState.mainStore.onNext(RouteState(listOf(LiteFragment.routeParams())))
        EventBus.send(RouteEvent.Add(LiteFragment.routeParams()))
        await { RouteState.mainStore.value!!.stack.size == 2 }
    }

    @Test
    fun theFourWorkersRunAgainstTheServerAndStoreItsData() {
        // Only ENQUEUED works are read: the four must still be waiting, not yet run.
        val infos = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
        assertEquals(
            setOf(DownloadRepeaterModelsWorker::class, GetSupportDataWorker::class, GetDefaultSupportDataWorker::class, DownloadRepeaterListWorker::class)
                .map { it.java.name }.toSet(),
            infos.flatMap { it.tags }.toSet(),
        )
        // Every work requires a connected network, which is why none runs by itself here.
        assertTrue(infos.all { it.constraints.requiredNetworkType == NetworkType.CONNECTED })
        // Robolectric reports no connected network to WorkManager's scheduler: the test starts each
        // work as the scheduler does once the network is up.
        val processor = WorkManagerImpl.getInstance(app).processor
        val executor = WorkManagerImpl.getInstance(app).workTaskExecutor
        // Generation 0 addresses each work as it was first enqueued; startWork is called on
        // WorkManager's task thread, where the scheduler would call it.
        infos.forEach { executor.executeOnTaskThread { processor.startWork(StartStopToken(WorkGenerationalId(it.id.toString(), 0))) } }
        // Each wait polls the database from the test thread through runBlocking until the worker's
        // table has rows.
        await { runBlocking { DbManager.dataBase.repeaterModelDao().getAllRepeatersModel().isNotEmpty() } }
        assertEquals(listOf("RM-900", "RM-1826"), runBlocking { DbManager.dataBase.repeaterModelDao().getAllRepeatersModel() }.map { it.model })
        await { runBlocking { DbManager.dataBase.RepeaterListDAO().repeaterList().isNotEmpty() } }
        await { AppPreferences.defaultIxteviaNumber == "+78005550000" }
    }

    @Test
    fun cellsServiceStartedFromTheAppFillsCellsState() {
        // Both permissions are granted before the service is started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        // A second TelephonyManager bound to subscription 1, built through its hidden constructor,
        // represents the SIM.
        val sim = ReflectionHelpers.callConstructor(
            TelephonyManager::class.java,
            ClassParameter.from(Context::class.java, app),
            ClassParameter.from(Int::class.javaPrimitiveType, 1),
        )
        // One active SIM, id 1 in slot 0; the default manager then hands out sim for that id.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
        )
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setTelephonyManagerForSubscriptionId(1, sim)
        // One registered LTE cell with MCC 250, MNC 01, EARFCN 1602, RSRP -90 and RSRQ -9,
        // returned by this SIM's shadow.
        Shadow.extract<PerSimTelephonyShadow>(sim).cells = listOf(
            CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("250").setMnc("01").setCi(77).setEarfcn(1602).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).setRsrq(-9).build()).build()
        )
        // The store starts with no cells and a CellsServiceConfigEntity built with true, before
        // the service runs.
        CellsState.store.onNext(CellsState(emptyList(), emptyList(), CellsServiceConfigEntity(true)))
        // Robolectric only records the start, so the test takes the recorded intent and builds the
        // service from it.
        app.startForegroundService(Intent(app, CellsService::class.java))
        val started = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(CellsService::class.java, started).create().startCommand(0, 1)
        // An RSRP of -90 marks the cell configured above.
        await { CellsState.store.value?.list.orEmpty().any { it is LteCellEntity && it.rsrp == -90 } }
        // single() also checks that exactly one cell reached the state, and the operator name is
        // asserted for that MCC 250 / MNC 01 cell.
        assertEquals("МТС", CellsState.store.value!!.list.single().operatorName)
        // Destroying the service keeps its work from carrying over into the next test.
        service.destroy()
    }
}

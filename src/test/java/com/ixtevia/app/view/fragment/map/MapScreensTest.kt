/*
 * Drives the map screens with MapPageHandler, LitePageHandler and HistoryCellsHandler connected on
 * an IO scope, StandIn.server answering requests, and CellsState holding one served LTE cell.
 * loadAroundMe sends a position and waits until the loaded stations include an active one. Each
 * test then opens MapFragment, MapFilterFragment, GoogleMapFragment or ClusterDialogFragment in a
 * ThemedActivity and checks map objects, routes, the database or restored state. RouteEvent.Add
 * events are also collected into routes, so tests can assert where the app asked to navigate. The
 * stores are process-wide: the CellsState captured at construction and an empty MapPageState are
 * put back in tearDown.
 */
package com.ixtevia.app.view.fragment.map

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.buildDataBase
import com.ixtevia.app.database.entity.ComplexSessionEntity.INITIATOR
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.cells.HistoryCellsHandler
import com.ixtevia.app.handlers.pages.LitePageHandler
import com.ixtevia.app.handlers.pages.MapPageHandler
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.complex.ComplexHistoryFragment
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.mapkit.mapview.MapView
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MapScreensTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Captured when the test instance is created, before setUp replaces the cell list.
     */
    private val cellsBefore = CellsState.store.value!!
    /**
     * A CopyOnWriteArrayList because the collector adds on an IO thread while the test reads on
     * its own thread.
     */
    private val routes = CopyOnWriteArrayList<RouteEvent.RouteParams>()

    // The phone is served by the MTS cell 1234567 of the stand-in's data; MegaFon's 2345678 stands nearby.
    private val served = LteCellEntity(
        asuLevel = 40, dbm = -85, simNumber = 0, mcc = "250", mnc = "01", cid = 1234567, pci = 101,
        tac = 7701, earfcn = 1602, band = 3, dl = null, ul = null, operatorName = "MTS", bandwidth = null,
        cqi = null, rsrp = -85, rsrq = -10, rssi = null, rssnr = null, sinr = null, cinr = null,
        isActive = true, enb = null, isDuringTheCall = false, allFrequency = "", qualityName = "",
    )

    @Before
    fun setUp() {
        StandIn.server
        DbManager.dataBase = buildDataBase(RuntimeEnvironment.getApplication())
        MapPageState.store.onNext(MapPageState())
        // Only the served cell is present, so the station with its cid is the one the map marks
        // active.
        CellsState.store.onNext(cellsBefore.copy(list = listOf(served)))
        listOf(MapPageHandler(scope), LitePageHandler(scope), HistoryCellsHandler(scope)).forEach { it.connect() }
        scope.launch { EventBus.flow.collect { if (it is RouteEvent.Add) routes += it.params } }
        // A short wait lets the handlers and the route collector start before a test sends its
        // first event.
        Thread.sleep(100)
    }

    @After
    fun tearDown() {
        scope.cancel()
        CellsState.store.onNext(cellsBefore)
        MapPageState.store.onNext(MapPageState())
        DbManager.dataBase.close()
    }

    private fun await(done: () -> Boolean) {
        // A thousand rounds of 10 ms, about ten seconds, since map loads go through server
        // requests.
        repeat(1000) { if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertTrue(done())
    }

    private fun <T : Fragment> ThemedActivity.show(fragment: T): T = fragment.also {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commitNow()
    }

    private fun loadAroundMe(): ThemedActivity {
        EventBus.send(MapPageHandler.UpdateMyPositionEvent(55.7575 to 37.6200))
        // The activity is started only after loading ends with an active station, so a map opened
        // on it finds the stations already in MapPageState.
        await { MapPageState.store.value!!.run { !isLoading && cellToMapList.orEmpty().any { it.activeCell } } }
        return ThemedActivity.start()
    }

    private fun MapFragment.objects() = requireView().findViewById<MapView>(R.id.mapview).mapWindow.map.mapObjects.all

    /**
     * Station cids are taken from userData. Objects without a CellToMap there, such as the line
     * and its label, are ignored.
     */
    private fun MapFragment.stations() = objects().mapNotNull { (it.userData as? MapPageState.CellToMap)?.cid }.toSet()

    @Test
    fun yandexMapShowsTheStationsWithALineToTheActiveOneAndTheFilterNarrowsThem() {
        val activity = loadAroundMe()
        var map = activity.show(MapFragment())
        await { map.stations() == setOf("1234567", "2345678") }
        // The line runs from me to the active MTS station and is labelled with the distance.
        val line = map.objects().filterIsInstance<PolylineMapObject>().single()
        // The line runs exactly from the sent position to the active station's coordinates.
        assertEquals(listOf(Point(55.7575, 37.62), Point(55.7558, 37.6173)), line.geometry.points)
        // The distance label is the only placemark with a view. The regex accepts any three-digit
        // metre value starting with 2.
        val label = map.objects().filterIsInstance<PlacemarkMapObject>().mapNotNull { it.view?.view }.single()
        assertTrue(label.findViewById<TextView>(R.id.tv_detailInfo).text.matches(Regex("2\\d\\d м")))

        // Only MTS is chosen in the filter; back hands the choice to the map as the app's back does.
        val filter = activity.show(MapFilterFragment())
        activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            // runBlocking makes the callback wait until acceptBack has finished before back
            // returns.
            override fun handleOnBackPressed() = runBlocking { filter.acceptBack(); Unit }
        })
        shadowOf(Looper.getMainLooper()).idle()
        val list = filter.requireView().findViewById<RecyclerView>(R.id.rv_filter)
        // Measured and laid out by hand at 1080 by 4000, so the RecyclerView creates child views
        // for the filter rows that the next lines search and click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tv_filterValue)?.text == "МТС" }.performClick()
        filter.requireView().findViewById<View>(R.id.btn_save).performClick()
        // A new MapFragment reads the saved filter from the state and shows only the chosen
        // station.
        map = activity.show(MapFragment())
        await { map.stations() == setOf("1234567") }
    }

    @Test
    fun theFooterSavesTheCellsAsALiteSessionAndOpensIt() {
        val map = loadAroundMe().show(MapFragment())
        // The press saves the cells as a session and asks to route to ComplexHistoryFragment. The
        // last session's initiator is then checked to be LITE.
        map.requireView().findViewById<View>(R.id.send_measurements).performClick()
        await { routes.any { it.fragment == ComplexHistoryFragment::class.java } }
        val dao = DbManager.dataBase.complexDao()
        // The DAO calls run on Dispatchers.IO, and the test blocks until they return.
        assertEquals(INITIATOR.LITE, runBlocking(Dispatchers.IO) { dao.getSessionsById(dao.getLastSession()) }.initiator)
    }

    @Test
    fun theYandexButtonOpensTheYandexMapUntilTheDailyLimitIsReached() {
        val google = loadAroundMe().show(GoogleMapFragment())
        val button = google.requireView().findViewById<View>(R.id.yandexMap)
        button.performClick()
        // The first press routes to MapFragment.
        await { routes.lastOrNull()?.fragment == MapFragment::class.java }

        // The limit is set to zero in the server's data. The finally block restores 1000 so other
        // tests can still open the map.
        StandIn.server.data.addProperty("mapkitDailyLimit", 0)
        try {
            // The button takes one press a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            button.performClick()
            await { ShadowDialog.getLatestDialog()?.isShowing == true }
            val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_message).text
            assertTrue(message.contains("лимит"))
            // The count stays at one: past the limit, the press only shows the message and adds no
            // route.
            assertEquals(1, routes.count { it.fragment == MapFragment::class.java })
        } finally {
            StandIn.server.data.addProperty("mapkitDailyLimit", 1000)
        }
    }

    @Test
    fun theClusterListKeepsItsStationsWhenTheSystemRecreatesIt() {
        loadAroundMe()
        val stations = MapPageState.store.value!!.cellToMapList.orEmpty()
        assertTrue(stations.isNotEmpty())
        val before = Robolectric.buildActivity(ThemedActivity::class.java).setup()
        // Shown by tag, so the restored activity can find the recreated dialog under the same tag.
        ClusterDialogFragment.init(stations.toMutableList()).show(before.get().supportFragmentManager, "ClusterDialogFragment")
        shadowOf(Looper.getMainLooper()).idle()
        // The saved state goes through a Parcel, as when the process is killed in the background.
        val parcel = Parcel.obtain().apply { writeBundle(Bundle().also { before.saveInstanceState(it) }); setDataPosition(0) }
        // The bundle is read back with the test's class loader so the serialized CellToMap list
        // can be restored. The dialog is then recreated from its saved arguments.
        val after = Robolectric.buildActivity(ThemedActivity::class.java).setup(parcel.readBundle(javaClass.classLoader)).get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = after.supportFragmentManager.findFragmentByTag("ClusterDialogFragment") as ClusterDialogFragment
        // Equal counts show that the arguments survived recreation with every station.
        assertEquals(stations.size, dialog.requireView().findViewById<RecyclerView>(R.id.rv_stations).adapter!!.itemCount)
    }
}

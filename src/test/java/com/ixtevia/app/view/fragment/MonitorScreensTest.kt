/*
 * Shows the Lite, Pro and glossary fragments one at a time in a ThemedActivity and feeds them
 * cells by pushing a CellsState into its process-wide store. It then checks what they draw and
 * which routes their clicks push. setUp grants the phone and location permissions, enables GPS and
 * resets the route to Lite before starting the activity. until polls the main looper after each
 * push, because the lists update asynchronously, and RouteState is read back to see where a click
 * led.
 */
package com.ixtevia.app.view.fragment

import android.Manifest
import android.graphics.Typeface
import android.location.LocationManager
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.ComplexSessionEntity.INITIATOR
import com.ixtevia.app.ext.getThemeAttribute
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.RouteState
import com.ixtevia.app.states.models.CellsServiceConfigEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.SimStatus
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.complex.ComplexHistoryFragment
import com.ixtevia.app.view.fragment.properties.PropertyHelpFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The monitor screens hosted as the app shows them, with the real App's handlers on the bus. */
@RunWith(RobolectricTestRunner::class)
class MonitorScreensTest {
    /**
     * TALL asks for a 1600 dp high screen so the RecyclerView lays out every row. Only laid-out
     * rows are children, so childCount and rows() then cover the whole list.
     */
    companion object {
        /** Every row of the list laid out at once. */
        const val TALL = "w400dp-h1600dp"
    }

    private val app get() = RuntimeEnvironment.getApplication() as App
    private lateinit var activity: ThemedActivity

    /**
     * Builds one active LTE cell on the given SIM. rsrp also serves as dbm, band is always 3, and
     * allFrequency carries the band label.
     */
    private fun lte(sim: Int, earfcn: Int, cid: Long, rsrp: Int, band: String) = LteCellEntity(
        asuLevel = null, dbm = rsrp, simNumber = sim, mcc = "250", mnc = "01", cid = cid, pci = 1, tac = 1,
        earfcn = earfcn, band = 3, dl = null, ul = null, operatorName = "МТС", bandwidth = null, cqi = null,
        rsrp = rsrp, rsrq = -10, rssi = null, rssnr = null, sinr = null, cinr = null, isActive = true,
        enb = null, isDuringTheCall = false, allFrequency = band, qualityName = "RSRQ",
    )

    /**
     * Only 0 and 1 index the operator list. The seventh argument is true for SIM 0 alone, and the
     * label counts from 1, so sim(1) is "SIM 2".
     */
    private fun sim(n: Int) = SimStatus.Sim(listOf("МТС", "Билайн")[n], n, 1, null, null, null, n == 0, 0, "READY", "SIM ${n + 1}", "IN_SERVICE", "LTE")

    /**
     * Publishes both SIMs with the given LTE cells and an empty first list. Each call replaces the
     * whole state.
     */
    private fun cells(vararg list: LteCellEntity) = CellsState.store.onNext(
        CellsState(emptyList(), list.toList(), CellsServiceConfigEntity(true), SimStatus(listOf(sim(0), sim(1)), false))
    )

    /**
     * idle() runs only work already due without moving the clock, and the 10 ms sleep gives
     * background threads time. After up to 500 rounds, a final assertion reports a timeout.
     */
    private fun until(done: () -> Boolean) {
        repeat(500) { if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertTrue(done())
    }

    /**
     * commitNow makes the view exist on return, so view() can be called right away.
     */
    private fun show(fragment: Fragment): Fragment {
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /**
     * Returns the route's top entry; this throws if the stack is empty.
     */
    private fun top() = RouteState.mainStore.value!!.stack.last()
    private fun Fragment.view(id: Int) = requireView().findViewById<android.view.View>(id)
    /**
     * Returns laid-out children in layout order, which match adapter positions only while no row
     * is scrolled off.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    @Before
    fun setUp() {
        // These are granted before any fragment starts, so the screens take the path for a phone
        // with permissions and GPS on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.FOREGROUND_SERVICE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The route is reset before the activity starts, so stack sizes count from Lite alone.
        RouteState.mainStore.onNext(RouteState(listOf(LiteFragment.routeParams())))
        activity = ThemedActivity.start()
    }

    @After
    fun tearDown() = app.onTerminate()

    @Test
    @Config(qualifiers = TALL)
    fun liteShowsTheActiveCellsWithTheirColoursAndRoutesItsActions() {
        // Values of -80 and -120 on different SIMs give one good row and one bad row.
        cells(lte(0, 1602, 1, -80, "1800"), lte(1, 3050, 2, -120, "2600"))
        val lite = show(LiteFragment())
        val rv = lite.view(R.id.rv_lite) as RecyclerView
        // Three rows: the first is not a cell row and is dropped below, and the other two are the
        // cells in order.
        until { rv.childCount == 3 }
        val (good, bad) = rv.rows().drop(1).map { it.findViewById<TextView>(R.id.tv_powerSignal2) }
        // Text and colour are compared as a pair, so a failure shows both; the colour must equal
        // the theme's good attribute.
        assertEquals("Хороший" to activity.theme.getThemeAttribute(R.attr.good).data, good.text.toString() to good.currentTextColor)
        assertEquals("Плохой" to activity.theme.getThemeAttribute(R.attr.bad).data, bad.text.toString() to bad.currentTextColor)

        // The first cell row's indicator routes to the glossary anchored at RSRP.
        rv.getChildAt(1).findViewById<TextView>(R.id.tv_topInd).performClick()
        until { top().fragment == PropertyHelpFragment::class.java }
        assertEquals("RSRP", top().arguments.getString("anchor"))

        // Sending from Lite routes to the history and leaves the newest session marked as started
        // from Lite.
        lite.view(R.id.send_measurements).performClick()
        until { top().fragment == ComplexHistoryFragment::class.java }
        val session = runBlocking { DbManager.dataBase.complexDao().run { getSessionsById(getLastSession()) } }
        assertEquals(INITIATOR.LITE, session.initiator)

        // The stack is Lite, PropertyHelp, ComplexHistory; switching mode swaps ComplexHistory for
        // Pro, so the size stays 3.
        lite.view(R.id.switch_mode).performClick()
        // Replace: Pro takes the top's place
        until { top().fragment == ProFragment::class.java }
        assertEquals(3, RouteState.mainStore.value!!.stack.size)
    }

    @Test
    @Config(qualifiers = TALL)
    fun proExpandsASimAndShowsOldCellsOnlyWithHistoryOn() {
        // History is off first, so a cell that drops out vanishes instead of staying as an old
        // row.
        App.isShowHistory = false
        cells(lte(0, 1602, 1, -80, "1800"), lte(0, 3050, 2, -100, "2600"))
        ProFragment.routeParams()
        val pro = show(ProFragment())
        val rv = pro.view(R.id.rv_pro) as RecyclerView
        // status header, history header, SIM 1 top and bottom, SIM 2 top (expanded by the reset) and bottom
        val row = { position: Int -> rv.findViewHolderForAdapterPosition(position)?.itemView }
        // Waits for six items and for position 2, SIM 1's top, to be bound before clicking it.
        until { rv.adapter!!.itemCount == 6 && row(2) != null }
        row(2)!!.performClick()
        // Expanding SIM 1 adds its two cells: 6 + 2 = 8 items.
        until { rv.adapter!!.itemCount == 8 }

        // Cell 2 is missing from this push: 8 - 1 = 7 items.
        cells(lte(0, 1602, 1, -80, "1800"))
        until { rv.adapter!!.itemCount == 7 && row(1) != null }
        // Row 1 is the history header, and its checkbox turns App.isShowHistory on.
        row(1)!!.findViewById<CheckBox>(R.id.checkboxHistory).performClick()
        assertTrue(App.isShowHistory)
        cells(lte(0, 1602, 1, -82, "1800"))
        // With history on, the next push shows the dropped cell 2 again as an old cell, so there
        // are 8 items although the push holds one cell.
        until { rv.adapter!!.itemCount == 8 }
    }

    @Test
    fun glossaryScrollsToAndHighlightsTheAnchor() {
        // The arguments come from routeParams("RSRQ"), as the route would pass them. Without TALL,
        // part of the list stays off screen.
        val help = show(PropertyHelpFragment().apply { arguments = PropertyHelpFragment.routeParams("RSRQ").arguments })
        val rv = help.view(R.id.rv_property) as RecyclerView
        val index = PropertyHelpFragment.items.indexOfFirst { it.text.startsWith("RSRQ") }
        until { (rv.layoutManager as LinearLayoutManager).findViewByPosition(index) != null }
        val row = (rv.layoutManager as LinearLayoutManager).findViewByPosition(index)!!
        val texts = rv.rows().map { it.findViewById<TextView>(R.id.tv_text) }
        // Exactly one of the laid-out rows is bold: the anchor.
        assertEquals(listOf(Typeface.DEFAULT_BOLD), texts.filter { it.typeface == Typeface.DEFAULT_BOLD }.map { it.typeface })
        assertEquals(Typeface.DEFAULT_BOLD, row.findViewById<TextView>(R.id.tv_text).typeface)
        // Position 0 not being laid out shows that the list scrolled down to the anchor.
        assertNull((rv.layoutManager as LinearLayoutManager).findViewByPosition(0))
    }
}

/*
 * Checks, under Robolectric, that the lite and pro cell renderers turn LTE and GSM cell data into
 * the expected texts and colours, and that the LTE quality and NR band and frequency rules give
 * the expected values. Each test builds a renderer, uses bind to make and fill a view holder, and
 * then reads views by id. Colours are compared with values resolved from the activity's theme, so
 * every view check depends on that activity.
 */
package com.ixtevia.app.view.renderer

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ixtevia.app.R
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.ext.getThemeAttribute
import com.ixtevia.app.ext.quality
import com.ixtevia.app.states.models.GsmCellEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.models.NrCellEntity
import com.ixtevia.app.states.pages.ProPageState
import com.ixtevia.app.view.ThemedActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CellRenderersTest {
    /**
     * JUnit 4 makes a new test-class instance for each test method, so each test gets its own
     * activity.
     */
    private val activity = ThemedActivity.start()
    /**
     * Returns the resolved value's data field. Comparing it with currentTextColor only works when
     * the attribute resolves to a plain colour.
     */
    private fun color(attr: Int) = activity.theme.getThemeAttribute(attr).data

    /**
     * Sample LTE cell with RSRP -95 and RSSNR 15. The quality test reuses it through copy, and the
     * pro test binds it directly.
     */
    private val lte = LteCellEntity(
        asuLevel = 40, dbm = -95, simNumber = 0, mcc = "250", mnc = "01", cid = 1234L, pci = 100, tac = 77,
        earfcn = 1602, band = 3, dl = 1842.6, ul = 1747.6, operatorName = "МТС", bandwidth = 20000, cqi = null,
        rsrp = -95, rsrq = -9, rssi = -65, rssnr = 15, sinr = null, cinr = null, isActive = true, enb = 4,
        isDuringTheCall = false, allFrequency = "800, 1800", qualityName = "RSSNR"
    )
    private val gsm = GsmCellEntity(
        asuLevel = 20, dbm = -75, simNumber = 1, operatorName = "Билайн", mcc = "250", mnc = "99", cid = 555L,
        lac = 12, arfcn = 60, ncc = null, bcc = null, bsic = null, cgi = null, isActive = false,
        isDuringTheCall = false, bandwidth = null, sinr = null, cinr = null
    )

    /**
     * Goes through createViewHolder and bind the way an adapter would, with a FrameLayout as the
     * parent, and returns the filled item view.
     */
    private fun <T : MultiTypeAdapter.AdapterItem> bind(renderer: MultiTypeAdapter.Renderer<T>, item: T): View {
        val holder = renderer.createViewHolder(FrameLayout(activity))
        renderer.bind(holder, item)
        return holder.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)
    /**
     * Each parameter row holds its own tv_title and tv_data. This reads both from inside the given
     * row so rows that reuse the ids are not mixed up.
     */
    private fun View.row(id: Int) = findViewById<View>(id).let { it.text(R.id.tv_title).text.toString() to it.text(R.id.tv_data).text.toString() }

    @Test
    fun liteRendersLteAndGsmWithTheirSignalColours() {
        val renderer = LiteCellRenderer()
        val lteRow = bind(renderer, LiteCellRenderer.LiteCellAdapterItem(lte, "RSRP" to -95, "RSSNR" to 15, 0, "МТС",
            LteCellEntity::class.java, "1800", "800, 1800", isActive = true, isActual = true, isCarrierAggregate = false))
        assertEquals("4G-LTE", lteRow.text(R.id.tv_cellType).text)
        // The SIM index 0 passed in the item is shown as SIM 1.
        assertEquals("СИМ 1", lteRow.text(R.id.tv_simNumber).text)
        assertEquals("-95 дБм", lteRow.text(R.id.tv_powerSignal).text)
        // -95 for RSRP rates as the middle grade and takes the norm colour. An RSSNR of 15 rates
        // as good.
        assertEquals("Нормальный", lteRow.text(R.id.tv_powerSignal2).text)
        assertEquals(color(R.attr.norm), lteRow.text(R.id.tv_powerSignal).currentTextColor)
        assertEquals("15 дБ", lteRow.text(R.id.tv_qualitySignal1).text)
        assertEquals(color(R.attr.good), lteRow.text(R.id.tv_qualitySignal2).currentTextColor)
        assertEquals(Color.parseColor("#4AA83B"), lteRow.text(R.id.tv_active).currentTextColor)

        // The GSM item passes no entity. Its second pair, RxLev 10, is the quality value.
        val gsmRow = bind(renderer, LiteCellRenderer.LiteCellAdapterItem("RSSI" to -75, "RxLev" to 10, 1, "Билайн",
            GsmCellEntity::class.java, "900", "900", isActive = false, isActual = true))
        assertEquals("2G", gsmRow.text(R.id.tv_cellType).text)
        assertEquals("Хороший", gsmRow.text(R.id.tv_powerSignal2).text)
        assertEquals(color(R.attr.good), gsmRow.text(R.id.tv_powerSignal).currentTextColor)
        // The quality label is the pair's name in upper case.
        assertEquals("RXLEV", gsmRow.text(R.id.tv_bottomInd).text)
        assertEquals("Плохой", gsmRow.text(R.id.tv_qualitySignal2).text)
        assertEquals(color(R.attr.bad), gsmRow.text(R.id.tv_qualitySignal1).currentTextColor)
    }

    @Test
    fun proRendersLteAndGsmIntoTheirRows() {
        val renderer = ProCellRenderer()
        // An active cell puts RSRP and RSSNR in the first two rows and band and EARFCN in the
        // value rows.
        val lteRow = bind(renderer, ProPageState.Cell(lte, active = true, simNumber = 0))
        assertEquals("4G-LTE", lteRow.text(R.id.tv_cellType).text)
        assertEquals("RSRP" to "-95", lteRow.row(R.id.param1))
        assertEquals("RSSNR" to "15", lteRow.row(R.id.param2))
        assertEquals("Band" to "3", lteRow.row(R.id.l_val2))
        assertEquals("EARFCN" to "1602", lteRow.row(R.id.l_val3))
        assertEquals(View.VISIBLE, lteRow.findViewById<View>(R.id.param1Indicator).visibility)
        assertEquals("Активна", lteRow.text(R.id.tv_cellName).text)
        assertEquals(Color.parseColor("#4AA83B"), lteRow.text(R.id.tv_cellName).currentTextColor)

        // An inactive cell gets the plain label and the main text colour instead of the fixed
        // green.
        val gsmRow = bind(renderer, ProPageState.Cell(gsm, active = false, simNumber = 1))
        assertEquals("2G/GSM", gsmRow.text(R.id.tv_cellType).text)
        assertEquals("RSSI" to "-75", gsmRow.row(R.id.param1))
        assertEquals("Доступна", gsmRow.text(R.id.tv_cellName).text)
        assertEquals(activity.getColor(R.color.main_text_color), gsmRow.text(R.id.tv_cellName).currentTextColor)
    }

    @Test
    fun lteQualityFallsBackToRsrqWithoutRssnr() {
        // With RSSNR null, quality falls back to RSRQ, which is -9 in the sample.
        assertEquals(-9, lte.copy(rssnr = null).quality)
    }

    @Test
    fun liteShowsNoSignalAndNoDataForMissingValues() {
        val renderer = LiteCellRenderer()
        val lteRow = bind(renderer, LiteCellRenderer.LiteCellAdapterItem(lte, "RSRP" to null, "RSSNR" to 15, 0, "МТС",
            LteCellEntity::class.java, "1800", "800, 1800", isActive = true, isActual = true, isCarrierAggregate = false))
        // A null power value replaces the dBm text with the no-signal label.
        assertEquals("Нет сигнала", lteRow.text(R.id.tv_powerSignal).text)

        // With no quality pair, power is still rated while quality shows the no-data label.
        val gsmRow = bind(renderer, LiteCellRenderer.LiteCellAdapterItem("RSSI" to -75, null, 1, "Билайн",
            GsmCellEntity::class.java, "900", "900", isActive = false, isActual = true))
        assertEquals("Хороший", gsmRow.text(R.id.tv_powerSignal2).text)
        assertEquals("Нет данных", gsmRow.text(R.id.tv_qualitySignal1).text)
    }

    /**
     * Only the channel varies between calls, so band and dl depend on it alone.
     */
    private fun nr(channel: Int) = NrCellEntity(asuLevel = 50, dbm = -90, simNumber = 0, mcc = "250", mnc = "01", cid = 1L, operatorName = "МТС",
        d_arfcn = channel, isActive = true, rsrq = -10, tac = 77, d_Frequency = null, isDuringTheCall = false, bandwidth = null)

    @Test
    fun nrBandOfN41ChannelIsN41() {
        assertEquals("n41", nr(504990).band)
    }

    @Test
    fun nrFrequencyTakes15kHzStepsFromChannel600000() {
        // 632628 is 32628 channels above 600000. At 15 kHz per channel that is 489.42 MHz, so the
        // expected 3489 means a 3000 MHz base with the fraction dropped. 504990 lies below 600000,
        // and its expected value is 2524.
        assertEquals(listOf(2524, 3489), listOf(nr(504990).dl, nr(632628).dl))
    }
}

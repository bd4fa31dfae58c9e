/*
 * Tests the repeater details screen over a BLE connection made the way a user makes it.
 * openDetails stores a repeater, connects it from the list, waits until it reports connected, then
 * follows the details route. band1800 returns the 1800 МГц row of the details list once a
 * condition on it holds, first scrolling to that band's index so the row is laid out. The tests
 * cover the gains shown, a gain change made through ChoiceGainDialog, the controls being
 * unblocked, and a band restoring its attenuations after being switched off and on; the last of
 * these reads the repeater's answers from EventBus.
 */
package com.ixtevia.app.view.fragment.repeater.presentation

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.isaev.myble.BleManager
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.repeater.ChoiceGainDialog
import com.ixtevia.app.view.fragment.repeater.RepeaterScreenTest
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.repeaterDataBase.FrequencyName
import com.shawnlin.numberpicker.NumberPicker
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Test

class RepeaterDetailsFragmentTest : RepeaterScreenTest() {

    /** The 1800 MHz row once it shows [dl] as its DL gain. */
    private fun ThemedActivity.band1800(dl: String): View = band1800 { it.findViewById<TextView>(R.id.tv_dlValue).text == dl }

    /** The 1800 MHz row once [shown] holds for it. */
    private fun ThemedActivity.band1800(shown: (View) -> Boolean): View = await {
        val list = findViewById<RecyclerView>(R.id.rv_repeaterDetailsList)
        val bands = RepeaterPageState.RepeaterBleDevices.store.value?.frequenciesMapList?.keys?.toList().orEmpty()
        // indexOf gives -1 before the band map has loaded. coerceAtLeast(0) then scrolls to the
        // top instead of throwing, and await tries again.
        list.scrollToPosition(bands.indexOf("1800 МГц").coerceAtLeast(0))
        (0 until list.childCount).map(list::getChildAt).firstOrNull {
            // Rows are matched by their frequency label, because recycled children need not be in
            // adapter order.
            it.findViewById<TextView>(R.id.tv_frequency).text == "1800 МГц" && shown(it)
        }
    }

    /** The stand-in repeater connected from the list and its details screen opened, as the user does. */
    private fun openDetails(): ThemedActivity {
        // A link an earlier test left open would turn the connect down as "already connected".
        BleManager.getInstance().destroy()
        // allowBle lets the scan and connect go ahead, after the destroy above has dropped any
        // link left open.
        allowBle()
        storeRepeater("Дача")
        val activity = show(RepeaterFragment())
        // Tapping the coordinate icon starts the connect. The wait below lasts until the map entry
        // has connected set to true.
        activity.rows(R.id.rv_repeaterList, 1).single().findViewById<View>(R.id.iv_coordinate).performClick()
        await { RepeaterPageState.store.value?.repeaterItemMap?.get(ADDRESS)?.takeIf { it.connected == true } }
        // The more view records the details route, which follow then shows in this activity.
        activity.rows(R.id.rv_repeaterList, 1).single().findViewById<View>(R.id.clickable_view_more).performClick()
        follow(activity, lastRoute())
        return activity
    }

    @Test
    fun showsTheGainsTheRepeaterReportsAndAGainChangeReachesIt() {
        val activity = openDetails()

        // The stand-in's 1800 MHz band: maximum 65 dB, attenuation 10.
        activity.band1800("55 dB").findViewById<View>(R.id.clickable_view_dlValue).performClick()
        // The gain dialog is found under tag "1"; await waits until it has been added.
        val dialog = await { activity.supportFragmentManager.findFragmentByTag("1") as? ChoiceGainDialog }
        // Setting the picker to 40 and saving should bring the row to 40 dB. That is taken as the
        // new gain having made its way to the repeater and back.
        dialog.requireView().findViewById<NumberPicker>(R.id.gain_horizontal_picker).value = 40
        dialog.requireView().findViewById<View>(R.id.save_btn).performClick()
        activity.band1800("40 dB")
    }

    @Test
    fun aConnectedRepeaterWithoutAShieldingAlarmCanBeControlled() {
        val activity = openDetails()
        // A DL value ending in " dB" means the band data has arrived from the device.
        activity.band1800 { it.findViewById<TextView>(R.id.tv_dlValue).text.endsWith(" dB") }
        // disable_rv being GONE means the controls are not blocked.
        await { activity.findViewById<View>(R.id.disable_rv).takeIf { it.visibility == View.GONE } }
    }

    @Test
    fun aBandSwitchedOffAndOnComesBackAtItsGains() {
        // The attenuations the repeater answers it has set, by band code, as the app receives them.
        val set = Collections.synchronizedList(mutableListOf<Pair<String, Int>>())
        val watch = EventBus.flowable.subscribe {
            // Only frequency responses count. The hex is comma-separated: field 3 holds the
            // instruction code, field 2 the band code, and field 6 the attenuation in hex, so "0A"
            // reads as 10.
            val answer = (it as? RepeaterPageHandler.ProcessingFrequencyResponseEvent)?.hex?.split(",") ?: return@subscribe
            if (answer[3] == RepeaterPageHandler.InstructionCode.ChangeGain.code) set += answer[2] to answer[6].toInt(16)
        }
        val activity = openDetails()
        val gains = { row: View -> listOf(R.id.tv_dlValue, R.id.tv_ulValue).map { row.findViewById<TextView>(it).text.toString() } }
        // The row's switch takes each touch as one toggle, while no switch request is pending.
        val switch = { row: View -> row.findViewById<View>(R.id.switch_power) }
        // One ACTION_DOWN event at time 0 is sent straight to the switch view.
        fun View.toggle() = switch(this).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))

        // Waits until the band is on: its switch is enabled and neither gain is shown as a dash.
        val on = activity.band1800 { switch(it).isEnabled && gains(it).none { gain -> gain.startsWith("-") } }
        // The attenuations of the gains shown (the stand-in's 1800 MHz: DL 65 - 55, UL 60 - 50).
        val band = RepeaterPageState.RepeaterBleDevices.store.value!!.frequenciesMapList.getValue("1800 МГц")
        val (dl, ul) = gains(on).map { it.removeSuffix(" dB").toInt() }
        // Attenuation is the maximum minus the gain shown. With DL maximum 65 and 55 dB shown, the
        // kept DL attenuation is 10; with UL maximum 60 and 50 dB shown, it is 10 as well.
        val kept = listOf(FrequencyName.DCS1800.dlCode to band.maxDlValue!! - dl, FrequencyName.DCS1800.ulCode to band.maxUlValue!! - ul)
        on.toggle()
        // A band that is off shows a dash for both gains.
        val off = activity.band1800 { switch(it).isEnabled && gains(it) == listOf("-", "-") }
        // Clearing drops the answers received before switching back on, so only the answers to the
        // re-enable are checked.
        set.clear()
        off.toggle()
        // containsAll lets other answers share the list, but both kept pairs must arrive.
        await { set.toList().takeIf { it.containsAll(kept) } }
        // The subscription is on the app-wide EventBus, so it is disposed so that it does not
        // outlive the test.
        watch.dispose()
    }
}

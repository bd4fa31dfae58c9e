/*
 * Checks the list of stored repeaters. Two stored repeaters show as two rows. Deleting one after
 * confirming removes it from both the view and the phone database. The connect button routes to
 * NetworkDevicesFragment.
 */
package com.ixtevia.app.view.fragment.repeater.presentation

import android.widget.TextView
import com.ixtevia.app.R
import com.ixtevia.app.view.fragment.repeater.RepeaterScreenTest
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.presentation.networkDevice.NetworkDevicesFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class RepeaterFragmentTest : RepeaterScreenTest() {

    @Test
    fun listsTheStoredRepeatersAndDeletesOne() {
        storeRepeater("Дача", address = "AA:00:00:00:00:01")
        storeRepeater("Офис", address = "AA:00:00:00:00:02")
        val activity = show(RepeaterFragment())

        val rows = activity.rows(R.id.rv_repeaterList, 2)
        // The names are compared as sets, so the row order does not matter.
        assertEquals(setOf("Дача", "Офис"), rows.map { it.findViewById<TextView>(R.id.tv_repeaterName).text.toString() }.toSet())

        rows.first { it.findViewById<TextView>(R.id.tv_repeaterName).text == "Дача" }.findViewById<android.view.View>(R.id.iv_delete).performClick()
        answerDialog(ok = true)
        val left = activity.rows(R.id.rv_repeaterList, 1)
        assertEquals("Офис", left.single().findViewById<TextView>(R.id.tv_repeaterName).text.toString())
        // The database delete can end after the view has updated, so await waits until one row is
        // left.
        assertEquals(listOf("Офис"), await { storedRepeaters().takeIf { it.size == 1 } }.map { it.name })

        // With a repeater still listed, the connect button still leads to the device search.
        activity.click(R.id.connect_repeater)
        assertEquals(NetworkDevicesFragment::class.java, lastRoute().fragment)
    }
}

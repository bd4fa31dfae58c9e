/*
 * Drives the repeater edit screen in a real activity. Each test first puts a repeater in the phone
 * database and in the repeater page store, then opens the screen by following its route
 * parameters, then acts on the views as a user would. The first test covers a blank name being
 * refused, a rename, and removal after confirming, checked both on the phone and in the cloud. The
 * second checks that saving an address missing from the page store changes nothing and navigates
 * nowhere. Both wait for the page store to load before opening the screen.
 */
package com.ixtevia.app.view.fragment.repeater.presentation

import android.view.View
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.rest.SendRepeaterRequest
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.repeater.RepeaterScreenTest
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class EditRepeaterDataFragmentTest : RepeaterScreenTest() {

    @Test
    fun renamesTheRepeaterThenRemovesItFromTheCloudAndThePhone() {
        signIn("edit@example.com")
        // Registering the device in the cloud first gives the later removal a cloud record to
        // delete, so the closing 404 shows the delete reached the server.
        runBlocking { RepeaterRepository().addDevice(SendRepeaterRequest(device_key = ADDRESS)) }
        storeRepeater("Дача")
        EventBus.send(RepeaterPageHandler.LoadRepeaterListFromDB())
        // await polls until the lambda yields non-null. The screen reads the repeater from this
        // map, so opening it before the load would find nothing.
        await { RepeaterPageState.store.value?.repeaterItemMap?.get(ADDRESS) }
        val activity = ThemedActivity.start()
        val place = "55°45', 37°37'"
        follow(activity, EditRepeaterDataFragment.routeParams("Дача", place, ADDRESS, fromDetailsScreen = false))

        // A name of only spaces counts as empty, so the save button stays disabled.
        activity.text(R.id.device_name_editText, "  ")
        assertFalse(activity.findViewById<View>(R.id.save_repeater_data).isEnabled)
        activity.text(R.id.device_name_editText, "Дача у озера")
        activity.click(R.id.save_repeater_data)
        // The save finishes asynchronously, so takeIf keeps await polling until the stored name
        // differs from the old one.
        assertEquals("Дача у озера", await { storedRepeaters().single().name.takeIf { it != "Дача" } })
        assertEquals(RepeaterFragment::class.java, lastRoute().fragment)

        follow(activity, EditRepeaterDataFragment.routeParams("Дача у озера", place, ADDRESS, fromDetailsScreen = false))
        activity.click(R.id.resetting_repeater)
        answerDialog(ok = true)
        await { storedRepeaters().takeIf { it.isEmpty() } }
        // A 404 from the cloud lookup shows the device is gone from the server as well as from the
        // phone.
        assertEquals(404, runBlocking { RepeaterRepository().checkIsRepeaterInDB(ADDRESS).code() })
    }

    @Test
    fun savingARepeaterThatIsNotInTheListDoesNothing() {
        storeRepeater("Дача")
        EventBus.send(RepeaterPageHandler.LoadRepeaterListFromDB())
        await { RepeaterPageState.store.value?.repeaterItemMap?.get(ADDRESS) }
        val activity = ThemedActivity.start()
        val unknown = "00:1E:C0:5A:10:99"
        follow(activity, EditRepeaterDataFragment.routeParams("Гараж", "55°45', 37°37'", unknown, fromDetailsScreen = false))

        activity.click(R.id.save_repeater_data)
        // Saving an unknown address adds no entry to the page store, leaves the stored list as it
        // was and records no route.
        assertNull(RepeaterPageState.store.value!!.repeaterItemMap[unknown])
        assertEquals(listOf("Дача"), storedRepeaters().map { it.name })
        assertTrue(routes.isEmpty())
    }
}

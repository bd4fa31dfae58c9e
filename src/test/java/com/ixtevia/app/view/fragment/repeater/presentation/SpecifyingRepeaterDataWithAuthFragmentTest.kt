/*
 * Checks that a signed-in user can register a repeater. With BLE allowed and a session for one
 * address, the test opens the data form for ADDRESS and MODEL, names the device and presses
 * connect. It then compares the repeater stored on the device with the cloud's single device.
 */
package com.ixtevia.app.view.fragment.repeater.presentation

import com.ixtevia.app.R
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.repeater.RepeaterScreenTest
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData.SpecifyingRepeaterDataWithAuthFragment
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class SpecifyingRepeaterDataWithAuthFragmentTest : RepeaterScreenTest() {

    @Test
    fun registeringTheRepeaterConnectsItAndStoresItWithItsCloudPin() {
        allowBle()
        signIn("new@example.com")
        val activity = ThemedActivity.start()
        follow(activity, SpecifyingRepeaterDataWithAuthFragment.routeParams(ADDRESS, MODEL))
        activity.text(R.id.device_name_editText, "Склад")
        activity.click(R.id.connect_repeater)

        // Registration ends asynchronously, so the block yields null until exactly one repeater is
        // stored.
        val stored = await { storedRepeaters().singleOrNull() }
        // The cloud must list exactly one device; its pin is the one the stored repeater has to
        // carry.
        val cloud = runBlocking { RepeaterRepository().getDeviceList().body()!!.single() }
        assertEquals(listOf("Склад", MODEL, ADDRESS, cloud.pin_code), listOf(stored.name, stored.model, stored.address, stored.pinCode))
        // The keys are compared as an ordered list, so both the band names and their order matter.
        assertEquals(listOf("900 МГц", "1800 МГц", "2100 МГц"), stored.supportedFrequencies.keys.toList())
        assertEquals(RepeaterFragment::class.java, lastRoute().fragment)
    }
}

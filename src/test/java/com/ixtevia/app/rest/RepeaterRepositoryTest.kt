/*
 * Walks RepeaterRepository through e-mail sign-in against the StandIn server. It requests a code,
 * takes it from the mails the server recorded, sees a wrong code rejected, and puts the confirmed
 * token into HeaderInterceptor. With that token it adds a device, lists it and checks it. It then
 * shows that a refreshed pair works while the old refresh token gets a 401. Finally, without a
 * token, the server's error text comes back through errorString.
 */
package com.ixtevia.app.rest

import com.ixtevia.app.ext.errorString
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RepeaterRepositoryTest {
    @Test
    fun emailCodeGivesTokenForTheDeviceList() = runBlocking {
        StandIn.server
        val mail = "owner@example.com"
        val repository = RepeaterRepository()
        assertTrue(repository.auth(Email(mail)).isSuccessful)
        // The code is read from the latest mail the server recorded for this address.
        val code = StandIn.server.mails.last { it.to == mail }.text
        assertFalse(repository.confirmCode(ConfirmEmailCodeRequest(mail, "wrong!")).isSuccessful)
        HeaderInterceptor.token = repository.confirmCode(ConfirmEmailCodeRequest(mail, code)).body()
        HeaderInterceptor.accessNeed = true

        val added = repository.addDevice(SendRepeaterRequest(device_key = "AA:BB:CC", device_name = "Дача")).body()!!
        assertEquals(listOf("AA:BB:CC"), repository.getDeviceList().body()!!.map { it.device_key })
        assertTrue(repository.checkIsRepeaterInDB("AA:BB:CC").isSuccessful)

        // A refreshed pair replaces the old one; the old refresh token is spent.
        val old = HeaderInterceptor.token!!
        HeaderInterceptor.token = repository.refreshToken().body()!!.results.single()
        assertEquals(1, repository.getDeviceList().body()!!.size)
        // Putting the old pair back makes refreshToken send a refresh token that was already used
        // once, which the server refuses with 401.
        HeaderInterceptor.token = old
        assertEquals(401, repository.refreshToken().code())

        // With the token cleared, addExistingDevice fails, and errorString yields the server's
        // message about missing credentials.
        HeaderInterceptor.token = null
        assertEquals("Authentication credentials were not provided.",
            repository.addExistingDevice(AddUserToDeviceRequest("AA:BB:CC", added.pin_code)).errorString())
    }
}

/*
 * Tests the device-search screen, which is gated behind sign-in. The first test runs the e-mail
 * code sign-in against StandIn.server: it takes the code from the mails the server has sent and
 * types it back. It then checks that the token reaches AppPreferences and HeaderInterceptor, and
 * that the phone's copy of a cloud device gains the device's PIN. The second test runs a BLE scan,
 * taps the one row found, and checks which set-up screen is routed to, depending on whether the
 * cloud knows the address.
 */
package com.ixtevia.app.view.fragment.repeater.presentation

import android.view.View
import android.widget.TextView
import com.ixtevia.app.R
import com.ixtevia.app.rest.HeaderInterceptor
import com.ixtevia.app.rest.SendRepeaterRequest
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.fragment.repeater.RepeaterScreenTest
import com.ixtevia.app.view.fragment.repeater.presentation.networkDevice.NetworkDevicesFragment
import com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData.SpecifyingRepeaterDataFragment
import com.ixtevia.app.view.fragment.repeater.presentation.specifyingRepeaterData.SpecifyingRepeaterDataWithAuthFragment
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class NetworkDevicesFragmentTest : RepeaterScreenTest() {

    @Test
    fun emailCodeSignInStoresTheTokenAndTakesTheAccountsDevices() {
        // The account already has a repeater in the cloud; the phone keeps it without its PIN code.
        val mail = "owner@example.com"
        signIn(mail)
        // Registering while signed in makes the cloud hold a PIN for this address, which the phone
        // should pick up after the later sign-in.
        val pin = runBlocking { RepeaterRepository().addDevice(SendRepeaterRequest(device_key = "AA:00:00:00:00:24")).body()!!.pin_code }
        // Clearing the token signs the app out, so the screen opens on its auth layout.
        HeaderInterceptor.token = null
        storeRepeater("Дача", address = "AA:00:00:00:00:24")

        val activity = show(NetworkDevicesFragment())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.auth_layout).visibility)
        // Counting the mails now lets the wait below skip any mail sent before this point.
        val mails = StandIn.server.mails.size
        activity.text(R.id.enter_text_et, mail, inside = R.id.email_view)
        activity.click(R.id.send_code_btn, inside = R.id.email_view)
        // drop(mails) ignores the earlier mails, and lastOrNull takes the newest mail to this
        // address, so a resent code still gives the latest one.
        val code = await { StandIn.server.mails.drop(mails).lastOrNull { it.to == mail } }.text
        // The code field shows (and is cleared) once the app has the server's answer, as a user sees it.
        await { activity.findViewById<View>(R.id.enter_code_view).takeIf { it.visibility == View.VISIBLE } }
        activity.text(R.id.enter_text_et, code, inside = R.id.enter_code_view)
        activity.click(R.id.send_code_btn, inside = R.id.enter_code_view)

        await { AppPreferences.accessToken }
        // The token kept in preferences must be the same one the interceptor attaches to requests.
        assertEquals(HeaderInterceptor.token!!.accessToken, AppPreferences.accessToken)
        await { activity.findViewById<View>(R.id.auth_layout).takeIf { it.visibility == View.GONE } }
        // The repeater was stored without a PIN. After sign-in the app takes the account's devices
        // and writes the cloud PIN into that stored row.
        assertEquals(pin, await { storedRepeaters().single().pinCode })
    }

    @Test
    fun theScanFindsTheRepeaterAndPickingItAsksTheCloudWhereToGo() {
        allowBle()
        signIn("installer@example.com")
        val activity = show(NetworkDevicesFragment())
        // The scan is expected to yield exactly one row, named by MODEL.
        val row = activity.rows(R.id.rv_networkDeviceList, 1).single()
        assertEquals(MODEL, row.findViewById<TextView>(R.id.tv_itemName).text.toString())

        // Unknown to the cloud: the user is asked about authorisation; "Нет" leads to the plain set-up.
        row.findViewById<View>(R.id.rv_background).performClick()
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // ok = false answers the dialog with its negative button.
        answerDialog(ok = false)
        assertEquals(SpecifyingRepeaterDataFragment::class.java, lastRoute().fragment)

        // Registered in the cloud: straight to the set-up with authorisation.
        runBlocking { RepeaterRepository().addDevice(SendRepeaterRequest(device_key = ADDRESS)) }
        row.findViewById<View>(R.id.rv_background).performClick()
        // Routes accumulate across the test, so a second entry marks the navigation from the
        // second tap.
        await { routes.takeIf { it.size == 2 } }
        assertEquals(SpecifyingRepeaterDataWithAuthFragment::class.java, lastRoute().fragment)
        // The scanned address is handed to the set-up screen as its repeaterAddress argument.
        assertEquals(ADDRESS, lastRoute().arguments.getString("repeaterAddress"))
    }
}

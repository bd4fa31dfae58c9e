/*
 * Tests sending a repeater report from its form to StandIn.server, which saves each report as a
 * folder holding report.json and a CSV. @Before resets the auth and form stores. storedRepeater
 * seeds the repeater the form needs. sendReport fills every field, clicks the personal-data row
 * and presses send once the button has a listener. One test reads the saved files back; the other
 * pauses and resumes the activity after sending and checks the server has the report only once.
 */
package com.ixtevia.app.view.fragment.repeater.presentation

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.databinding.FragmentSendMeasurementsBinding
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.repeater.RepeaterScreenTest
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.presentation.sendRepeaterReport.SendRepeaterReportFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SendRepeaterReportFragmentTest : RepeaterScreenTest() {

    /** The stores outlive a test (a fresh App has no token): each test starts signed out with an empty form. */
    @Before
    fun signedOutWithAnEmptyForm() {
        // Resetting to a fresh state drops any token and any form values an earlier test left
        // behind.
        PartnershipAuthState.store.onNext(PartnershipAuthState())
        SendMeasurementsState.store.onNext(SendMeasurementsState())
    }

    private fun storedRepeater() {
        storeRepeater("Дача")
        EventBus.send(RepeaterPageHandler.LoadRepeaterListFromDB())
        // The form looks the repeater up by ADDRESS in the page store, so the store must be loaded
        // before the form opens.
        await { RepeaterPageState.store.value?.repeaterItemMap?.get(ADDRESS) }
    }

    /** Opens the report form of the stored repeater, fills it with [comment] and sends it. */
    private fun sendReport(activity: ThemedActivity, comment: String) {
        // Binding the followed fragment's view gives typed access to the form fields.
        val form = FragmentSendMeasurementsBinding.bind(
            follow(activity, SendRepeaterReportFragment.routeParams(ADDRESS)).requireView()
        )
        // Each form field is a layout wrapping an EditText with the id editText.
        fun View.type(text: String) = findViewById<EditText>(R.id.editText).setText(text)
        form.ifFio.type("Пётр Сидоров")
        form.ifPhone.type("9001112233")
        form.ifEmail.type("petr@example.com")
        form.ifAddress.type("Ленина, 5")
        form.ifComments.type(comment)
        form.llPersonalData.performClick()
        // The click waits until the send button has a click listener, which it gets only after the
        // fields are filled and the personal-data row is clicked.
        await { form.ivSendBtn.takeIf { it.hasOnClickListeners() } }.performClick()
    }

    @Test
    fun theReportOfTheRepeaterReachesTheServerAfterPhoneSignIn() {
        storedRepeater()
        sendReport(ThemedActivity.start(), "Репитер гудит")

        // Waits for the dialog shown after sending, which answerDialog confirms further down.
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val report = await {
            // Other tests also write into the reports folder, so this report is picked out by its
            // comment.
            File(StandIn.server.storeDir, "reports").listFiles()?.firstOrNull { "Репитер гудит" in File(it, "report.json").readText() }
        }
        assertTrue(listOf("Пётр Сидоров", "petr@example.com", "Ленина, 5").all { it in File(report, "report.json").readText() })
        // The CSV is read with the Windows-1251 charset and must name the repeater's device key.
        val csv = report.listFiles()!!.single { it.name.startsWith("repeater_report_") }.readText(charset("Windows-1251"))
        assertTrue(csv, "Device Key: $ADDRESS" in csv)
        answerDialog(ok = true)
        // Confirming the dialog leads back to the repeater list.
        assertEquals(RepeaterFragment::class.java, lastRoute().fragment)
    }

    @Test
    fun pausingAndResumingAfterTheSendDoesNotSendTheReportAgain() {
        storedRepeater()
        // Building the activity through a controller lets the test drive its lifecycle.
        val controller = Robolectric.buildActivity(ThemedActivity::class.java).setup()
        sendReport(controller.get(), "Репитер мигает")
        fun reports() = File(StandIn.server.storeDir, "reports").listFiles().orEmpty().count { "Репитер мигает" in File(it, "report.json").readText() }
        // The count is taken once the first report has arrived, so the later check covers only
        // repeats.
        await { reports().takeIf { it > 0 } }

        // A pause followed by a resume must not send the form again; the count has to stay at one.
        controller.pause().resume()
        // Time for a repeated request to reach the server.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals("reports of this send on the server", 1, reports())
    }
}

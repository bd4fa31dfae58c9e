package com.ixtevia.app.view.fragment.repeater.presentation

import android.view.View
import android.widget.EditText
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.databinding.FragmentSendMeasurementsBinding
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.repeater.RepeaterScreenTest
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.presentation.sendRepeaterReport.SendRepeaterReportFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SendRepeaterReportFragmentTest : RepeaterScreenTest() {

    @Test
    fun theReportOfTheRepeaterReachesTheServerAfterPhoneSignIn() {
        storeRepeater("Дача")
        EventBus.send(RepeaterPageHandler.LoadRepeaterListFromDB())
        await { RepeaterPageState.store.value?.repeaterItemMap?.get(ADDRESS) }
        val activity = ThemedActivity.start()
        val form = FragmentSendMeasurementsBinding.bind(
            follow(activity, SendRepeaterReportFragment.routeParams(ADDRESS)).requireView()
        )
        fun View.type(text: String) = findViewById<EditText>(R.id.editText).setText(text)
        form.ifFio.type("Пётр Сидоров")
        form.ifPhone.type("9001112233")
        form.ifEmail.type("petr@example.com")
        form.ifAddress.type("Ленина, 5")
        form.ifComments.type("Репитер гудит")
        form.llPersonalData.performClick()
        await { form.ivSendBtn.takeIf { it.hasOnClickListeners() } }.performClick()

        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val report = await {
            File(StandIn.server.storeDir, "reports").listFiles()?.firstOrNull { "Репитер гудит" in File(it, "report.json").readText() }
        }
        assertTrue(listOf("Пётр Сидоров", "petr@example.com", "Ленина, 5").all { it in File(report, "report.json").readText() })
        val csv = report.listFiles()!!.single { it.name.startsWith("repeater_report_") }.readText(charset("Windows-1251"))
        assertTrue(csv, "Device Key: $ADDRESS" in csv)
        answerDialog(ok = true)
        assertEquals(RepeaterFragment::class.java, lastRoute().fragment)
    }
}

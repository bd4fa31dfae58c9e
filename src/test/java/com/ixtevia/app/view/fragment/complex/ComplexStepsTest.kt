/*
 * Drives the complex-measurement screens under Robolectric against the whole App: each test hosts
 * a fragment in a ThemedActivity, answers the app's dialogs by matching their message text, and
 * moves the main looper's clock so that timed stages run out. It then checks the route stack, the
 * complex session rows in the database and the static stores. Those stores (ComplexPageState,
 * RouteState, CellsState, SendMeasurementsState) and DbManager outlive a single test, so setUp
 * puts back a known route, cell and place, and tearDown terminates the app. The helpers until,
 * answer and runOut poll rather than wait once, because parts of each flow run on background
 * threads and on the real clock.
 */
package com.ixtevia.app.view.fragment.complex

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.ComplexSessionEntity.INITIATOR
import com.ixtevia.app.database.entity.ComplexSessionEntity.PLACE
import com.ixtevia.app.databinding.FragmentStartComplexBinding
import com.ixtevia.app.ext.Nullable
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.RouteState
import com.ixtevia.app.states.models.CellsServiceConfigEntity
import com.ixtevia.app.states.models.LteCellEntity
import com.ixtevia.app.states.pages.ComplexPageState
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.LiteFragment
import com.ixtevia.app.view.fragment.complex.instruction.ComplexInstructionFragment
import com.ixtevia.app.view.fragment.complex.result.ComplexResultFragment
import com.ixtevia.app.view.fragment.complex.start.ComplexStartFragment
import com.ixtevia.app.view.fragment.complex.steps.ComplexStepsFragment
import com.ixtevia.app.view.fragment.complex.steps.ComplexStepsPartnerFragment
import com.ixtevia.app.view.fragment.complex.steps.finishComplexSession
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTelephonyManager

/** The complex measurement screens hosted as the app shows them, with the app's handlers on the bus. */
@RunWith(RobolectricTestRunner::class)
class ComplexStepsTest {
    /**
     * Touches StandIn.server once before the class's tests; later tests read its data (the
     * test-call number) and depend on its answers.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Reading the property is enough; the value itself is not kept.
            StandIn.server
        }
    }

    /**
     * Getters rather than stored values, so each access reads the application and the stores as
     * they are at that moment, not as they were when the instance was built.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val main get() = shadowOf(Looper.getMainLooper())
    private val dao get() = DbManager.dataBase.complexDao()
    /**
     * The !! throws if the route store holds nothing; setUp always seeds it before a test runs.
     */
    private val stack get() = RouteState.mainStore.value!!.stack
    private val complex get() = ComplexPageState.store.value!!
    /**
     * Built once per test instance; show calls setup() on it, so each test shows its first screen
     * through show only once and opens any further activity by hand.
     */
    private val controller = Robolectric.buildActivity(ThemedActivity::class.java)

    @Before
    fun setUp() {
        // Wi-Fi starts off, because the steps screen first asks for Wi-Fi to be turned off when it
        // is on, as wifiAndAirplaneModeGateTheStages checks.
        app.getSystemService(WifiManager::class.java).isWifiEnabled = false
        // Presets the place choice that the start screen would otherwise have made.
        ComplexStartFragment.checkedItem.onNext(Nullable(PLACE.APARTMENT))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setTelephonyDisplayInfo(
            ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE)
        )
        // One active LTE cell on SIM 0 whose allFrequency is "1800"; the filter test expects a
        // "1800МГц" row built from it.
        val cell = LteCellEntity(
            asuLevel = null, dbm = -90, simNumber = 0, mcc = "250", mnc = "01", cid = 1, pci = 1, tac = 1,
            earfcn = 1300, band = 3, dl = null, ul = null, operatorName = "MTS", bandwidth = null, cqi = null,
            rsrp = -90, rsrq = -10, rssi = null, rssnr = null, sinr = null, cinr = null, isActive = true,
            enb = null, isDuringTheCall = false, allFrequency = "1800", qualityName = "RSRQ",
        )
        // Publishing the cell list gives the stages a serving cell to record.
        CellsState.store.onNext(CellsState(emptyList(), listOf(cell), CellsServiceConfigEntity(true)))
        // The stack starts with LiteFragment alone, so the flows have a screen to return to and
        // the stack assertions can compare against it.
        RouteState.mainStore.onNext(RouteState(listOf(LiteFragment.routeParams())))
    }

    @After
    fun tearDown() = app.onTerminate()

    /**
     * Each of up to tries rounds idles the main looper and sleeps 10 ms while done() is false; the
     * default of 4000 rounds allows at least about 40 s, and the final assert fails the test with
     * no message when the condition never holds.
     */
    private fun until(tries: Int = 4000, done: () -> Boolean) {
        repeat(tries) { if (!done()) { main.idle(); Thread.sleep(10) } }
        assertTrue(done())
    }

    /**
     * Runs the suspend DAO calls to completion on the test thread.
     */
    private fun <T> db(block: suspend () -> T) = runBlocking { block() }

    /**
     * setup() creates, starts and resumes the activity; commitNow swaps the fragment in at once,
     * so its view exists when show returns.
     */
    private fun show(fragment: Fragment): ThemedActivity = controller.setup().get().also {
        it.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
    }

    /**
     * Gives the text of the newest dialog only while it is showing, and an empty string otherwise,
     * so contains() checks simply fail while no dialog is up instead of throwing.
     */
    private fun message() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.tv_message)?.text?.toString() ?: ""

    /** Waits for the app's dialog saying [text] and presses its action (or reject) button. */
    private fun answer(text: String, action: Boolean = true) {
        until { message().contains(text) }
        // Presses R.id.btn_ok for the action and R.id.btn_cancel for the reject.
        ShadowDialog.getLatestDialog().findViewById<View>(if (action) R.id.btn_ok else R.id.btn_cancel).performClick()
    }

    /** Lets a timed stage run out on the main looper's clock once it has written its first rows. */
    private fun runOut(session: Int, stage: Int, seconds: Long) {
        // Waiting for the service and a row of this stage makes the clock jump land inside the
        // stage; jumping earlier would skip the stage's start.
        until { complex.complexServiceIsRunning && db { dao.getListBySession(session) }.any { it.stage?.toInt() == stage } }
        main.idleFor(Duration.ofSeconds(seconds))
        until { !complex.complexServiceIsRunning }
        // The next prompt is posted with a delay after the service stops, so another 3 s lets it
        // appear before the caller answers it.
        main.idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun guestRunMeasuresTheStagesRunsTheSpeedTestAndEndsOnTheResult() {
        show(ComplexStepsFragment())
        // Answering the first prompt starts stage 1 and creates the session whose id the rest of
        // the test follows.
        answer("самого слабого сигнала")
        until { complex.runningData != null }
        val session = complex.runningData!!.sessionId
        // 26 s of looper time lets stage 1 run out, and likewise stage 2 below.
        runOut(session, 1, 26)
        answer("лучшего приёма")
        runOut(session, 2, 26)
        answer("установка уличной антенны")
        // Stage 3: the hidden speed test against the stand-in; its upload ends the stage.
        // Its pings, 10 s download and upload run on the real clock, slower on a loaded machine.
        until(12000) { db { DbManager.dataBase.speedTestDAO().getAll() }.isNotEmpty() }
        // single() also asserts that exactly one speed test was stored for the whole run.
        val speed = db { DbManager.dataBase.speedTestDAO().getAll() }.single()
        assertEquals(listOf(session, 3), listOf(speed.sessionId, speed.stage?.toInt()))
        assertTrue("$speed", speed.download > 0 && speed.upload > 0)
        // The speed test ends the stage from a background thread, which posts the next prompt's
        // 3 s delay only after the service has stopped: the clock moves on until the prompt shows.
        until { main.idleFor(Duration.ofMillis(100)); message().contains("бесплатный тестовый звонок") }
        // Declining the test-call prompt ends the run, leading to the result screen.
        answer("бесплатный тестовый звонок", action = false)
        main.idleFor(Duration.ofSeconds(1))
        until { stack.last().fragment == ComplexResultFragment::class.java }

        // The result screen receives the session id as a Serializable argument.
        assertEquals(session, stack.last().arguments.getSerializable("sessionId"))
        // Every stage wrote rows: the distinct stage numbers of the session are exactly 1, 2, 3.
        assertEquals(listOf<Short>(1, 2, 3), db { dao.getListBySession(session) }.mapNotNull { it.stage }.distinct().sorted())
        assertTrue(db { dao.getSessionsById(session) }.finished)
        // The finished session is also the last one in the table.
        assertEquals(session, db { dao.getLastSession() })
    }

    @Test
    fun wifiAndAirplaneModeGateTheStages() {
        app.getSystemService(WifiManager::class.java).isWifiEnabled = true
        // The steps screen is on top of LiteFragment here, so ending the run can pop back to it.
        RouteState.mainStore.onNext(RouteState(listOf(LiteFragment.routeParams(), ComplexStepsFragment.routeParams())))
        val activity = show(ComplexStepsFragment())
        answer("отключите Wi-Fi")
        // The action button opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Back from the settings with Wi-Fi off but airplane mode on: declining ends the run.
        app.getSystemService(WifiManager::class.java).isWifiEnabled = false
        // Airplane mode is set through the content resolver; pause().resume() then makes the
        // screen check the radios again, as after returning from settings.
        Settings.System.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        controller.pause().resume()
        answer("отключите авиарежим", action = false)
        // Declining leaves LiteFragment as the only screen, and no running data is left behind.
        until { stack.map { it.fragment } == listOf(LiteFragment::class.java) }
        assertEquals(null, complex.runningData)
    }

    @Test
    fun partnerPhotoStepStoresThePhotoAndSendingOpensTheSendScreen() {
        // The photo step needs the camera permission before it can start the capture activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val fragment = ComplexStepsPartnerFragment()
        val activity = show(fragment)
        answer("самого слабого сигнала")
        until { complex.runningData != null }
        val session = complex.runningData!!.sessionId
        runOut(session, 1, 26)
        answer("фотографии помещения")
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // A 4×4 bitmap under the "data" extra is returned as the camera's result.
        shadowOf(activity).receiveResult(
            camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        )
        // Declining more photos, then declining the next stage's prompt, ends the photo step with
        // one photo.
        answer("добавить ещё фотографии", action = false)
        answer("лучшего приёма", action = false)
        val photo = SendMeasurementsState.store.value!!.photosInside.single()
        // The photo was written to a non-empty file.
        assertTrue(File(photo.filePath).length() > 0)

        // finish() is called directly, as the end of the run would, before the send button is
        // pressed.
        fragment.finish()
        fragment.requireView().findViewById<View>(R.id.send).performClick()
        until { stack.last().fragment.simpleName == "SendMeasurementsFragment" }
        assertTrue(stack.last().arguments.getBoolean("fromComplexPartner"))
        assertTrue(db { dao.getSessionsById(session) }.finished)
        // The "session_photos" preferences keep, under session_<id>_photos, a path whose file name
        // is "inside_" followed by the name of the photo's file.
        val saved = app.getSharedPreferences("session_photos", 0).getStringSet("session_${session}_photos", null)!!
        assertEquals(listOf("inside_" + File(photo.filePath).name), saved.map { File(it).name })
        assertEquals(listOf(session), SendMeasurementsState.store.value!!.completedSessions)
    }

    @Test
    fun theResultAndTheSendScreenTakeThePlaceOfTheFinishedSteps() {
        // A session must exist for finishComplexSession to finish.
        db { dao.createSession(ComplexSessionEntity(place = PLACE.APARTMENT, initiator = INITIATOR.COMPLEX)) }
        RouteState.mainStore.onNext(RouteState(listOf(LiteFragment.routeParams(), ComplexStepsFragment.routeParams())))
        db { finishComplexSession() }
        until { stack.last().fragment == ComplexResultFragment::class.java }
        // The result screen took the steps screen's place instead of being pushed on top of it:
        // the stack holds two screens, not three.
        assertEquals(listOf("LiteFragment", "ComplexResultFragment"), stack.map { it.fragment.simpleName })

        // The partner steps are put on top so that sending can replace them the same way.
        RouteState.mainStore.onNext(RouteState(listOf(LiteFragment.routeParams(), ComplexStepsPartnerFragment.routeParams())))
        show(ComplexStepsPartnerFragment()).findViewById<View>(R.id.send).performClick()
        until { stack.last().fragment.simpleName == "SendMeasurementsFragment" }
        assertEquals(listOf("LiteFragment", "SendMeasurementsFragment"), stack.map { it.fragment.simpleName })
    }

    @Test
    fun thePartnersTypedAddressIsTheObjectAddressOfTheSession() {
        // Role "5" makes the start screen show the partner form with the address field.
        AppPreferences.partnershipRole = "5"
        val start = ComplexStartFragment()
        val activity = show(start)
        // The chips are picked by their position in each group; any checked chip serves the form.
        val form = FragmentStartComplexBinding.bind(start.requireView())
        (form.chipGroupPurpose.getChildAt(2) as Chip).isChecked = true
        (form.chipGroupWalls.getChildAt(1) as Chip).isChecked = true
        form.editTextAddress.setText("Тверская, 1")
        form.startMeasurements.performClick()
        // The partner steps are shown by hand in the same activity instead of following a route.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, ComplexStepsPartnerFragment()).commitNow()
        answer("самого слабого сигнала")
        until { complex.runningData != null }
        val session = complex.runningData!!.sessionId
        // The typed address is stored as the session's objectAddress.
        assertEquals("Тверская, 1", db { dao.getSessionsById(session) }.objectAddress)
        // The stage runs out, so no measurement is left running for the next test.
        runOut(session, 1, 26)
        // Cleared so later tests in the same process start without a partner role.
        AppPreferences.partnershipRole = null
    }

    @Test
    fun instructionOpensTheGuestOrThePartnerSteps() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // With no partner role set, the instruction's start button opens the guest steps.
        show(ComplexInstructionFragment()).findViewById<View>(R.id.start_measurements).performClick()
        until { stack.last().fragment == ComplexStepsFragment::class.java }

        AppPreferences.partnershipRole = "5"
        // A fresh activity is built because controller has already been set up in this test.
        Robolectric.buildActivity(ThemedActivity::class.java).setup().get().apply {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, ComplexInstructionFragment()).commitNow()
            // Pending main-looper work runs before the click, so the screen is fully started
            // first.
            main.idle()
            findViewById<View>(R.id.start_measurements).performClick()
        }
        until { stack.last().fragment == ComplexStepsPartnerFragment::class.java }
    }

    @Test
    fun freeTestCallDialsTheNumberTheServerGives() {
        // NeedCallFragment checks airplane mode each time its call button is pressed.
        val activity = show(NeedCallFragment())
        Settings.System.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        activity.findViewById<View>(R.id.btn_cell).performClick()
        answer("Отключите авиарежим", action = false)

        Settings.System.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0)
        activity.findViewById<View>(R.id.btn_cell).performClick()
        var dial: Intent? = null
        // nextStartedActivity hands each started intent out only once, so the first non-null one
        // is kept across polls.
        until { dial = dial ?: shadowOf(activity).nextStartedActivity; dial != null }
        assertEquals(Intent.ACTION_DIAL, dial!!.action)
        // The dialled number is the "testCallPhone" value from StandIn.server's data, behind
        // "tel:".
        assertEquals(Uri.parse("tel:" + StandIn.server.data["testCallPhone"].asString), dial!!.data)
    }

    @Test
    fun filterTogglesAtOnceAndIsPutBackUnlessSaved() {
        val first = FilterFragment()
        val activity = show(first)
        // Titles of the filters currently checked in the complex page state.
        val checked = { complex.filter.allFilters.filter { it.checked }.map { it.title } }
        fun tap(title: String) {
            val list = activity.findViewById<RecyclerView>(R.id.rv_filter)
            // Rows appear only after the list binds, so the row with the title is looked up again
            // on each poll.
            val row = { list.children.firstOrNull { it.findViewById<TextView>(R.id.tv_filterValue)?.text == title } }
            until { row() != null }
            row()!!.performClick()
        }
        tap("1800МГц")
        until { checked() == listOf("1800МГц") }
        // Left without "Сохранить": the filter goes back to what it was (none).
        runBlocking { first.acceptBack() }
        until { complex.filter.allFilters.isEmpty() }

        val second = FilterFragment()
        // A second filter screen starts from the empty filter again.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, second).commitNow()
        tap("1800МГц")
        until { checked() == listOf("1800МГц") }
        activity.findViewById<View>(R.id.btn_save).performClick()
        runBlocking { second.acceptBack() }
        // Sleeps once instead of polling, so the check is made after the work started by back
        // rather than as soon as a match is seen.
        Thread.sleep(200)
        assertEquals(listOf("1800МГц"), checked())
    }
}

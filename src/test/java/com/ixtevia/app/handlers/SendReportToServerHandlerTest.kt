/*
 * Runs the measurement-send flow end to end. The form handlers and SendReportToServerHandler are
 * connected, a session with cells goes into a fresh database, and a SendReportToServerEvent is
 * awaited through EventBus. Each test then finds the report in StandIn.server's store by its
 * unique comment text and checks report.json, the Windows-1251 CSV, the SQL dump and the photo, or
 * checks that nothing arrived without a partner token. Answers land on the paused main looper, so
 * waits go through awaitMain.
 */
package com.ixtevia.app.handlers

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonParser
import com.ixtevia.app.App
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.buildDataBase
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.ComplexSessionEntity.INITIATOR
import com.ixtevia.app.database.entity.ComplexSessionEntity.PLACE
import com.ixtevia.app.database.entity.HistoryCellEntity
import com.ixtevia.app.handlers.pages.SendMeasurementsHandler
import com.ixtevia.app.repository.PartnershipRepository
import com.ixtevia.app.rest.RestApiService
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.rest.partnership_api.PartnershipInterceptor
import com.ixtevia.app.states.pages.SendMeasurementsState
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.burger_menu.AuthEvent
import com.ixtevia.app.view.fragment.burger_menu.BurgerMenuViewModel
import com.ixtevia.app.view.fragment.complex.SendMeasurementsFragment
import com.ixtevia.app.view.renderer.PhotoItem
import java.io.File
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Sending measurements: the handlers as App.initHandlers connects them, the report to the stand-in portal. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class SendReportToServerHandlerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Preferences key for the saved form, the fully qualified name of SendMeasurementsState; it is
     * written before the handlers connect and read back at the end.
     */
    private val key = SendMeasurementsState::class.java.name

    @After
    fun tearDown() {
        scope.cancel()
        DbManager.dataBase.close()
    }

    /**
     * Polls read up to 1000 times, about 10 s, idling the main looper first so posted work runs. A
     * null means not ready yet, which is why callers turn a false condition into null with takeIf.
     */
    private fun <T> awaitMain(read: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        fail("timed out")
        // Assert.fail is declared to return normally, so this throw lets the function end on every
        // path without a value.
        throw AssertionError()
    }

    /** A complex session at an apartment with one active LTE cell; returns its id. */
    private fun apartmentSessionWithOneCell(stage: Short? = null) = runBlocking {
        val dao = DbManager.dataBase.complexDao()
        // Inserts one active LTE row of −95 dBm tied to the new session id, which also returns;
        // stage is stored on the row and becomes the step column of the CSV.
        dao.createSession(ComplexSessionEntity(place = PLACE.APARTMENT, initiator = INITIATOR.COMPLEX)).toInt().also {
            dao.insert(listOf(HistoryCellEntity(
                simNumber = 0, tickID = 1, sessionID = it, date = 1000L, simName = "SIM 1", type = "LTE",
                operatorName = "МТС", frequencyRange = 1800, mcc = "250", mnc = "01", rsrp = -95, isActive = true,
                lat = null, lng = null, cellUid = 9L, sinr = null, cinr = null, phoneCallIsActive = false,
                allFrequency = "1800", qualityName = "RSRQ", stage = stage,
            )))
        }
    }

    @Test
    fun aPartnersReportArrivesWithCsvSqlAndPhotoAndTheFormIsSavedBack() {
        // The app connected its handlers at start: they are released, and connected again below
        // once an earlier run's form is in the prefs.
        (app as App).onTerminate()
        // Reading StandIn.server first makes sure it exists before anything is sent.
        StandIn.server
        AppPreferences.setup(app)
        DbManager.dataBase = buildDataBase(app)
        val sessionId = apartmentSessionWithOneCell(stage = 1)
        // The form as an earlier run saved it.
        val prefs = app.getSharedPreferences("states", Context.MODE_PRIVATE)
        // commit writes synchronously, so the form is stored before SendMeasurementsHandler is
        // built with these prefs.
        prefs.edit().putString(key, RestApiService.gson.toJson(SendMeasurementsState(name = "Иван Петров", phone = "+7 (900) 111-22-00"))).commit()

        SendReportToServerHandler(scope).connect()
        SendMeasurementsHandler(scope, prefs).connect()
        SaveStateHandler(scope).connect()
        // Checked straight after connect with no wait, so the saved form must already be in the
        // store by then.
        assertEquals("Иван Петров", SendMeasurementsState.store.value!!.name)

        // The partner signs in by login from the burger menu; the send screen fills the form from his account.
        val activity = ThemedActivity.start()
        ViewModelProvider(activity)[BurgerMenuViewModel::class.java].run {
            setLogin("partner")
            setPassword("secret")
            handleEvent(AuthEvent.Auth)
            // takeIf turns a false isAuth into null, so polling continues until sign-in succeeds.
            awaitMain { isAuth.value?.takeIf { it } }
        }
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, SendMeasurementsFragment()).commitNow()
        // Waits for the account email and for loading to end, so the copy below does not race the
        // fill.
        awaitMain { SendMeasurementsState.store.value!!.takeIf { it.email.isNotEmpty() && !it.loading } }

        val photo = File(app.cacheDir, "room.jpg")
        // A 64×48 JPEG in the cache dir gives PhotoItem a real file with a nonzero length.
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        SendMeasurementsState.store.run {
            onNext(value!!.copy(sessionId = listOf(sessionId), address = "Тверская, 1", comments = "Слабый сигнал",
                placeType = "Квартира", target = "Подбор оборудования", photos = listOf(PhotoItem(Uri.fromFile(photo), photo.path, photo.length()))))
        }
        // sendAwait runs on IO while this thread idles the main looper; checkError on the
        // completed result fails the test if the send reported an error.
        val send = scope.async { EventBus.sendAwait(SendReportToServerHandler.SendReportToServerEvent()) }
        awaitMain { send.takeIf { it.isCompleted } }.getCompleted().checkError()

        // Other tests may leave reports in the same storeDir, so the one with this test's comment
        // is picked; single fails on none or several.
        val dir = File(StandIn.server.storeDir, "reports").listFiles()!!
            .single { File(it, "report.json").readText().contains("Слабый сигнал") }
        val report = JsonParser.parseString(File(dir, "report.json").readText()).asJsonObject
        assertEquals(listOf("Иван Петров", "Слабый сигнал", "Квартира", "Тверская, 1"),
            listOf("from", "message", "buildingType", "address").map { report[it].asString })
        val csv = File(dir, report["fileName"].asString).readText(Charset.forName("Windows-1251")).lines()
        // Header lines are padded with semicolons to 16 fields, and the user line also carries the
        // partner login.
        assertTrue(csv.containsAll(listOf("Пользователь: Иван Петров;;;;;Логин: partner;;;;;;;;;;",
            "ФИО: Иван Петров;;;;;;;;;;;;;;;", "Место замера: Квартира;;;;;;;;;;;;;;;")))
        // The one row traced: step 1 from stage = 1, marks AM, the SIM name written as Sim 1, LTE,
        // range 1800, and −95 in both level columns.
        assertTrue(csv.any { it.startsWith("1;AM;Sim 1;МТС;LTE;-;Активный;1800;;-;-95;-95;") })
        assertTrue(File(dir, "session_$sessionId.sql").readText().startsWith("INSERT INTO COMPLEX_MEASUREMENTS"))
        assertTrue(File(dir, "room.jpg").length() > 0)

        // Saved back to "states": name, phone and address kept, the session and the rest of the form cleared.
        val saved = awaitMain {
            // Polls the prefs, since SaveStateHandler may write them after the send has completed;
            // takeIf waits for the address and for loading to end.
            RestApiService.gson.fromJson(prefs.getString(key, null), SendMeasurementsState::class.java)
                .takeIf { it.address == "Тверская, 1" && !it.loading }
        }
        // Name, phone and address are kept, email and partner fields come from the account, and
        // everything else is back at its defaults.
        assertEquals(SendMeasurementsState(name = "Иван Петров", phone = "+7 (900) 111-22-00", email = "partner@example.com",
            address = "Тверская, 1", partnerName = "Иван Петров", partnerLogin = "partner"), saved)
    }

    @Test
    fun csvMarksTheStrongestCellOfItsRangeAndLeavesNoStepOrPlaceEmpty() {
        StandIn.server
        val sessionId = runBlocking {
            // Signs in directly through PartnershipRepository instead of the burger menu; status
            // must be true.
            assertTrue(PartnershipRepository().auth(login = "partner", password = "secret").status)
            val dao = DbManager.dataBase.complexDao()
            // A Lite session: its cells have no step, the first one no fix either.
            dao.createSession(ComplexSessionEntity(place = PLACE.OTHER(""), initiator = INITIATOR.LITE)).toInt().also {
                fun cell(tick: Int, rsrp: Int, lat: Double?, lng: Double?) = HistoryCellEntity(
                    simNumber = 0, tickID = tick, sessionID = it, date = 1000L * tick, simName = "SIM 1", type = "LTE",
                    operatorName = "МТС", frequencyRange = 1800, mcc = "250", mnc = "01", rsrp = rsrp, isActive = true,
                    lat = lat, lng = lng, cellUid = 9L, sinr = null, cinr = null, phoneCallIsActive = false,
                    allFrequency = "1800", qualityName = "RSRQ",
                )
                // Tick 1 is −95 dBm with no fix, and tick 2 is −85 dBm at 55.75, 37.62; both are
                // active LTE cells on 1800 with no stage.
                dao.insert(listOf(cell(1, -95, null, null), cell(2, -85, 55.75, 37.62)))
            }
        }
        SendMeasurementsState.store.onNext(SendMeasurementsState(sessionId = listOf(sessionId), comments = "Лайт без шагов"))
        val send = scope.async { EventBus.sendAwait(SendReportToServerHandler.SendReportToServerEvent()) }
        awaitMain { send.takeIf { it.isCompleted } }.getCompleted().checkError()

        val dir = File(StandIn.server.storeDir, "reports").listFiles()!!
            .single { File(it, "report.json").readText().contains("Лайт без шагов") }
        val fileName = JsonParser.parseString(File(dir, "report.json").readText()).asJsonObject["fileName"].asString
        // Keeps the cell rows, found by the SIM column. Traced: with no stage the step is "-"; the
        // −85 row, stronger in the same range, is marked M and the −95 row A; the first row has no
        // fix, so its coordinates are "-".
        val rows = File(dir, fileName).readText(Charset.forName("Windows-1251")).lines()
            .filter { it.contains(";Sim 1;") }.map { it.split(";") }
        // step, marks, level, coordinates
        assertEquals(listOf(listOf("-", "A", "-95", "-"), listOf("-", "M", "-85", "55.75, 37.62")),
            rows.map { listOf(it[0], it[1], it[10], it[14]) })
    }

    @Test
    fun withoutAPartnerTokenNothingIsSentAndTheSendIsAnError() {
        StandIn.server
        val sessionId = apartmentSessionWithOneCell()
        // Not signed in to the partner portal.
        PartnershipInterceptor.accessToken = null
        SendMeasurementsState.store.onNext(SendMeasurementsState(sessionId = listOf(sessionId), comments = "Без входа"))
        val send = scope.async { EventBus.sendAwait(SendReportToServerHandler.SendReportToServerEvent()) }
        val result = awaitMain { send.takeIf { it.isCompleted } }.getCompleted()

        assertTrue("nothing was sent, yet the send reported $result", result is EventBus.Event.Error)
        // orEmpty covers a reports directory that does not exist yet, for which listFiles returns
        // null.
        assertFalse(File(StandIn.server.storeDir, "reports").listFiles().orEmpty()
            .any { File(it, "report.json").readText().contains("Без входа") })
    }
}

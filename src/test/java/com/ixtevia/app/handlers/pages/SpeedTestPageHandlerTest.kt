/*
 * Drives the speed-test and speed-history page handlers through EventBus events, then reads back
 * the database rows and the two page stores. Each test resets both page stores and marks Wi-Fi
 * active with no SIMs in CellsState, then connects the handlers on a shared IO scope; tearDown
 * cancels that scope, puts the original cells state back and closes the database. The full run
 * uses a real SpeedTestSocket whose Relay listener turns socket reports into the same Progress and
 * Finish events the screen sends, chaining download into upload. The other tests post those events
 * directly to check the hidden run's row and the clearing of history.
 */
package com.ixtevia.app.handlers.pages

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.buildDataBase
import com.ixtevia.app.database.entity.ComplexSessionEntity
import com.ixtevia.app.database.entity.ComplexSessionEntity.INITIATOR
import com.ixtevia.app.database.entity.ComplexSessionEntity.PLACE
import com.ixtevia.app.database.entity.SpeedTestEntity
import com.ixtevia.app.ext.speedToString
import com.ixtevia.app.rest.ServerSettings
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.SpeedHistoryPageState
import com.ixtevia.app.states.pages.SpeedTestPageState
import com.ixtevia.app.states.models.SimStatus
import com.ixtevia.app.view.fragment.speed.ping
import fr.bmartel.speedtest.SpeedTestReport
import fr.bmartel.speedtest.SpeedTestSocket
import fr.bmartel.speedtest.inter.ISpeedTestListener
import fr.bmartel.speedtest.model.SpeedTestError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The speed pages' handlers connected as App.initHandlers connects them, fed through the EventBus. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpeedTestPageHandlerTest {
    /**
     * SupervisorJob keeps one failing handler coroutine from cancelling the rest; tearDown cancels
     * the scope, ending whatever the handlers launched in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Captured once, when the test instance is built and before setUp overwrites the store, so
     * tearDown can restore the original cells state.
     */
    private val cells = CellsState.store.value!!
    /**
     * These are getters rather than values: each read goes to the current store value or to the
     * database, which is what waitFor needs when it polls.
     */
    private val history get() = SpeedHistoryPageState.store.value!!.history
    private val page get() = SpeedTestPageState.store.value!!
    private val rows get() = runBlocking { DbManager.dataBase.speedTestDAO().getAll() }

    @Before
    fun setUp() {
        // Touching the lazy server starts it and sets the system properties the REST clients read,
        // so it must come before any handler builds a client.
        StandIn.server
        // Each test gets a newly built database, which tearDown closes.
        DbManager.dataBase = buildDataBase(RuntimeEnvironment.getApplication())
        SpeedTestPageState.store.onNext(SpeedTestPageState())
        SpeedHistoryPageState.store.onNext(SpeedHistoryPageState())
        // Wi-Fi is active and the SIM list is empty, which is why the first test expects its row's
        // network to be "WIFI".
        CellsState.store.onNext(cells.copy(simSimStatus = SimStatus(emptyList(), wifiIsActive = true)))
    }

    /**
     * Both handlers are connected so that a finished run also reaches the history page state.
     */
    private fun connect() {
        SpeedTestPageHandler(scope).connect()
        SpeedHistoryPageHandler(scope).connect()
    }

    @After
    fun tearDown() {
        scope.cancel()
        CellsState.store.onNext(cells)
        DbManager.dataBase.close()
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 s in all, and skips the sleep once the condition
     * holds. The final assert makes a timeout fail the test instead of passing silently.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(1000) { if (!what()) Thread.sleep(10) }
        assertTrue(what())
    }

    /** Relays the socket's reports as the speed screen's listeners do: download, then upload, then Finish. */
    private inner class Relay(private val socket: SpeedTestSocket, private val upload: Boolean) : ISpeedTestListener {
        /**
         * transferRateBit is in bits per second, so dividing by 1024 * 1024 gives the figure the
         * page handlers take. For example, 8388608 bit/s becomes 8.0.
         */
        override fun onProgress(percent: Float, report: SpeedTestReport) {
            val speed = report.transferRateBit.toDouble() / (1024 * 1024)
            EventBus.send(if (upload) SpeedTestPageHandler.Upload.Progress(percent.toInt(), speed) else SpeedTestPageHandler.Download.Progress(percent.toInt(), speed))
        }

        override fun onCompletion(report: SpeedTestReport) {
            // The finished download listener removes itself first, so it does not also receive the
            // upload's reports.
            socket.removeSpeedTestListener(this)
            if (upload) {
                // After the upload, Upload.Finish and then the overall Finish end the run.
                EventBus.send(SpeedTestPageHandler.Upload.Finish())
                EventBus.send(SpeedTestPageHandler.Finish())
                return
            }
            EventBus.send(SpeedTestPageHandler.Download.Finish())
            // A new Relay with upload = true is attached before startFixedUpload, so the upload's
            // first reports are caught. The upload sends 10,000,000 bytes with a 1500 ms limit.
            socket.addSpeedTestListener(Relay(socket, true))
            EventBus.send(SpeedTestPageHandler.Upload.Start())
            socket.startFixedUpload(ServerSettings.speedTestUploadUrl, 10_000_000, 1500)
        }

        /**
         * Any socket error ends the run through the failure form of Finish, with the message
         * wrapped in a Throwable.
         */
        override fun onError(speedTestError: SpeedTestError, errorMessage: String?) =
            EventBus.send(SpeedTestPageHandler.Finish(Throwable(errorMessage)))
    }

    @Test
    fun speedTestAgainstTheStandInEndsInARow() {
        // Sends the same sequence the screen sends: Start, ping, then download and upload through
        // Relay. It expects exactly one row with positive speeds, and checks that the page and the
        // history show that row.
        connect()
        EventBus.send(SpeedTestPageHandler.Start())
        EventBus.send(SpeedTestPageHandler.Ping.Start())
        // No /system/bin/ping under Robolectric: the app's ping gives null and the run goes on with 0.
        EventBus.send(SpeedTestPageHandler.Ping.Finish(ping(ServerSettings.pingHost)?.toInt() ?: 0))
        EventBus.send(SpeedTestPageHandler.Download.Start())
        val socket = SpeedTestSocket()
        socket.addSpeedTestListener(Relay(socket, false))
        // The run continues through Relay's callbacks, which is why every check below waits by
        // polling.
        socket.startFixedDownload(ServerSettings.speedTestDownloadUrl, 1500)

        waitFor { rows.isNotEmpty() }
        val row = rows.single()
        assertTrue("$row", row.download > 0 && row.upload > 0)
        // Ping is 0 because the ping above gave null. sessionId is null because a plain Start run
        // is not tied to a complex session.
        assertEquals(listOf(0, "WIFI", null), listOf(row.ping, row.network, row.sessionId))
        waitFor { page.progress == 100 }
        assertEquals("Тестирование завершено", page.status)
        // Both sides go through speedToString, so the page texts must match the stored speeds
        // exactly as formatted.
        assertEquals(listOf(row.download.speedToString(), row.upload.speedToString()), listOf(page.downloadText, page.uploadText))
        // The history entry is matched to the row by its date.
        assertEquals(row.date, history.single().entity.date)
    }

    /** The complex flow's hidden run: its row carries the last session and the stage, a second Finish within 3 s adds none. */
    @Test
    fun hiddenRunRowIsKeptOnceAndAnErrorWritesNone() = runBlocking {
        connect()
        // The session is created before StartHidden, and its id is the value the hidden row must
        // carry.
        val session = DbManager.dataBase.complexDao()
            .createSession(ComplexSessionEntity(place = PLACE.APARTMENT, initiator = INITIATOR.COMPLEX)).toInt()
        // The 3 passed to StartHidden comes back as row.stage.
        EventBus.send(SpeedTestPageHandler.StartHidden(3))
        EventBus.send(SpeedTestPageHandler.Ping.Finish(25))
        // The stored speeds come from these progress values: the row must hold 8.0 for download
        // and 2.0 for upload.
        EventBus.send(SpeedTestPageHandler.Download.Progress(50, 8.0))
        EventBus.send(SpeedTestPageHandler.Upload.Progress(50, 2.0))
        EventBus.send(SpeedTestPageHandler.Finish(null, true))
        EventBus.send(SpeedTestPageHandler.Finish(null, true))
        // The error Finish writes no row but puts its message into the page status. Waiting for
        // that status gives the earlier events time to be handled before the rows are counted.
        EventBus.send(SpeedTestPageHandler.Finish(Throwable("Upload failed"), true))
        waitFor { page.status == "Upload failed" }
        val row = rows.single()
        assertEquals(listOf(session, 3, 25, 8.0, 2.0), listOf(row.sessionId, row.stage?.toInt(), row.ping, row.download, row.upload))
        waitFor { history.size == 1 }
        // The hidden flag stays set after the error, while the running flag is cleared.
        assertTrue(page.isHidden && !page.isRunning)
    }

    @Test
    fun historyListsAndClears() = runBlocking {
        // The rows are inserted before connect, so the history handler must load existing rows
        // when it is connected. CleanHistoryEvent must then empty both the page list and the
        // table.
        val dao = DbManager.dataBase.speedTestDAO()
        dao.insert(SpeedTestEntity(date = 1L, download = 12.5, upload = 3.0, ping = 40, network = "МТС СИМ 1", networkOpt = "4G LTE"))
        dao.insert(SpeedTestEntity(date = 2L, download = 30.0, upload = 5.0, ping = 30, network = "WIFI", networkOpt = ""))
        connect()
        waitFor { history.size == 2 }
        EventBus.send(SpeedHistoryPageHandler.CleanHistoryEvent())
        waitFor { history.isEmpty() }
        assertTrue(rows.isEmpty())
    }
}

/*
 * Runs the speed test and history screens in a real ThemedActivity, with the App's handlers and
 * StandIn.server. Before each test the page stores are reset to empty states, and after each the
 * App is terminated. until polls a condition while running the main looper, and show puts a
 * fragment in the activity content at once. The first test presses start, waits for progress 100
 * and the finished text, then compares the saved run with what is shown. The second feeds one run
 * in as EventBus events, checks its history row, and clears the history through the dialog.
 */
package com.ixtevia.app.view.fragment.speed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.ext.speedToString
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.states.pages.SpeedHistoryPageState
import com.ixtevia.app.states.pages.SpeedTestPageState
import com.ixtevia.app.view.ThemedActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The speed screens hosted as the app shows them, with the real App's handlers and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SpeedScreensTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Reading the property before any test makes sure the server is set up before a screen
            // calls it.
            StandIn.server
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as App
    private val page get() = SpeedTestPageState.store.value!!
    /**
     * runBlocking runs the database query on the test thread and returns all saved runs.
     */
    private val rows get() = runBlocking { DbManager.dataBase.speedTestDAO().getAll() }

    @Before
    fun setUp() {
        // The stores are process-wide and outlive a test, so each test starts from fresh states.
        SpeedTestPageState.store.onNext(SpeedTestPageState())
        SpeedHistoryPageState.store.onNext(SpeedHistoryPageState())
    }

    @After
    fun tearDown() = app.onTerminate()

    private fun until(seconds: Int = 5, done: () -> Boolean) {
        // This is at most seconds * 100 rounds, each idling the looper and sleeping 10 ms; once
        // done holds, the remaining rounds do nothing. until(40) therefore waits about 40 s, and
        // the final assert fails if done never held.
        repeat(seconds * 100) { if (!done()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertTrue(done())
    }

    private fun show(fragment: Fragment): View {
        // commitNow attaches the fragment synchronously, so requireView works right away.
        ThemedActivity.start().supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun startMeasuresAgainstTheStandInAndShowsTheResult() {
        val view = show(SpeedFragment())
        view.findViewById<View>(R.id.start_measurements).performClick()
        until { page.isRunning }
        // ping (none under Robolectric), 10 s of download, then the upload
        until(40) { page.progress == 100 }
        until { view.text(R.id.tv_info) == "Тестирование завершено" }
        // single() also checks that exactly one run was saved.
        val row = rows.single()
        assertTrue("$row", row.download > 0 && row.upload > 0)
        // The shown speeds must be the saved values formatted with speedToString, and the button
        // must offer to measure again.
        assertEquals(listOf(row.download.speedToString(), row.upload.speedToString(), "Измерить снова"),
            listOf(view.text(R.id.speed_in), view.text(R.id.speed_out), view.text(R.id.start_measurements)))
    }

    @Test
    fun historyListsTheRunsAndClearsThemAfterConfirming() {
        // These events make up a whole run without network: start, a 25 ping, download and upload
        // at 50% with 8.0 and 2.0, then finish.
        EventBus.send(SpeedTestPageHandler.Start())
        EventBus.send(SpeedTestPageHandler.Ping.Finish(25))
        EventBus.send(SpeedTestPageHandler.Download.Progress(50, 8.0))
        EventBus.send(SpeedTestPageHandler.Upload.Progress(50, 2.0))
        EventBus.send(SpeedTestPageHandler.Finish())
        until { SpeedHistoryPageState.store.value!!.history.size == 1 }

        val view = show(SpeedHistoryFragment())
        val rv = view.findViewById<RecyclerView>(R.id.rv_history)
        // With one run the list has two children, and the run's row is at index 1.
        until { rv.childCount == 2 }
        assertEquals("${8.0.speedToString()} Мбит/с", rv.getChildAt(1).text(R.id.speed_in))

        view.findViewById<View>(R.id.bt_delete).performClick()
        // btn_ok confirms the clear in the dialog that bt_delete opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        until { view.findViewById<View>(R.id.tv_isEmptyList).visibility == View.VISIBLE }
        // Clearing the history also empties the saved runs in the database.
        assertTrue(rows.isEmpty())
    }
}

/*
 * Base class for the repeater screen tests: it holds no tests itself and gives subclasses helpers
 * that host screens in a ThemedActivity, follow the routes the screens send, type and click views,
 * wait on lists and dialogs, and prepare sign-in, BLE permissions and stored repeaters. It runs
 * against the whole App; each instance subscribes to EventBus.flowable when built to collect
 * RouteEvents, and tearDown disposes that subscription, clears HeaderInterceptor.token and
 * terminates the app. No router moves between screens here: a test reads lastRoute() and hands it
 * to follow() to show the next screen.
 */
package com.ixtevia.app.view.fragment.repeater

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.rest.ConfirmEmailCodeRequest
import com.ixtevia.app.rest.Email
import com.ixtevia.app.rest.HeaderInterceptor
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.states.pages.RepeaterPageState
import com.ixtevia.app.utils.BleWriteUtils
import com.ixtevia.app.view.ThemedActivity
import com.ixtevia.app.view.fragment.repeater.repeaterDataBase.RepeaterModelDataBase
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The repeater screens as the app shows them: the whole App (its handlers on the bus, the REPEATERS
 * table), the stand-in server and the stand-in BLE repeater; each screen hosted in an activity.
 */
@RunWith(RobolectricTestRunner::class)
abstract class RepeaterScreenTest {
    /**
     * Touches StandIn.server once before the subclass's tests run.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StandIn.server
        }

        /** The stand-in repeater (stubs/com/isaev/myble/StandInRepeater.kt). */
        const val ADDRESS = "00:1E:C0:5A:10:01"
        /**
         * Key into RepeaterModelDataBase.repeaterDataBase; storeRepeater's getValue throws if the
         * key is absent.
         */
        const val MODEL = "TN900-1800-2100"
    }

    protected val app get() = RuntimeEnvironment.getApplication() as App
    private val mainShadow get() = shadowOf(Looper.getMainLooper())

    /** Every route the screens ask for, newest last. */
    protected val routes: MutableList<RouteEvent> = Collections.synchronizedList(mutableListOf())
    /**
     * Subscribed when the instance is built; JUnit builds one instance per test, so each test
     * collects into its own list.
     */
    private val routeWatch = EventBus.flowable.subscribe { if (it is RouteEvent) routes += it }

    @After
    fun tearDown() {
        routeWatch.dispose()
        HeaderInterceptor.token = null
        app.onTerminate()
    }

    /** Runs the main looper, its clock going with the real one, until [read] gives a value. */
    protected fun <T> await(read: () -> T?): T {
        // Each round advances the looper clock by 10 ms and sleeps 10 ms, keeping looper time in
        // step with real time for about 15 s.
        repeat(1500) {
            mainShadow.idleFor(java.time.Duration.ofMillis(10))
            read()?.let { return it }
            Thread.sleep(10)
        }
        fail("timed out")
        // fail() is typed as returning Unit, so the throw is what lets the function end with type
        // T.
        throw AssertionError()
    }

    protected fun show(fragment: Fragment): ThemedActivity = ThemedActivity.start().also {
        it.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        mainShadow.idle()
    }

    /** Shows the screen [params] names in [activity], as the router would. */
    protected fun follow(activity: ThemedActivity, params: RouteEvent.RouteParams): Fragment {
        // The fragment is built through its no-argument constructor and given the route's
        // arguments, so the screen must have such a constructor.
        val fragment = params.fragment.getDeclaredConstructor().newInstance().apply { arguments = params.arguments }
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        mainShadow.idle()
        return fragment
    }

    /**
     * Add and Replace give their params; ReplaceStack gives the top of the new stack; any other
     * route event fails the test.
     */
    protected fun lastRoute(): RouteEvent.RouteParams = when (val route = await { routes.lastOrNull() }) {
        is RouteEvent.Add -> route.params
        is RouteEvent.Replace -> route.params
        is RouteEvent.ReplaceStack -> route.params.last()
        else -> throw AssertionError("unexpected $route")
    }

    protected fun ThemedActivity.text(id: Int, value: String, inside: Int? = null) {
        // inside restricts the lookup to one container, for ids that appear more than once;
        // otherwise the whole window is searched.
        val root: View = inside?.let { findViewById(it) } ?: window.decorView
        root.findViewById<TextView>(id).text = value
        mainShadow.idle()
    }

    protected fun ThemedActivity.click(id: Int, inside: Int? = null) {
        val root: View = inside?.let { findViewById(it) } ?: window.decorView
        root.findViewById<View>(id).performClick()
        mainShadow.idle()
    }

    /** The row views of the list [id], once it shows [count] of them. */
    protected fun ThemedActivity.rows(id: Int, count: Int): List<View> = await {
        val list = findViewById<RecyclerView>(id)
        // Both the adapter count and the laid-out child count must equal count, so the returned
        // rows are bound; otherwise null keeps await polling.
        list.takeIf { it.adapter?.itemCount == count && it.childCount == count }?.let { rv -> (0 until count).map(rv::getChildAt) }
    }

    protected fun answerDialog(ok: Boolean) {
        // Acts on the newest dialog whether or not it is still showing.
        ShadowDialog.getLatestDialog().findViewById<View>(if (ok) R.id.btn_ok else R.id.btn_cancel).performClick()
        mainShadow.idle()
    }

    /** Signs [mail] in to the repeater cloud as the e-mail code sign-in does; the token is the app's. */
    protected fun signIn(mail: String) = runBlocking {
        val repository = RepeaterRepository()
        repository.auth(Email(mail))
        // The code comes from the last mail StandIn.server recorded for this address.
        val code = StandIn.server.mails.last { it.to == mail }.text
        HeaderInterceptor.token = repository.confirmCode(ConfirmEmailCodeRequest(mail, code)).body()
        // The confirmed body becomes the app's token, and accessNeed makes requests carry it.
        HeaderInterceptor.accessNeed = true
    }

    /** Location on and allowed, Bluetooth on: what scanning and the repeater screens need. */
    protected fun allowBle() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
    }

    /** The stand-in repeater stored as the set-up screens store it. */
    protected fun storeRepeater(name: String, address: String = ADDRESS, pinCode: String? = null) {
        // The model's limits and supported frequencies are taken from the model table, as the
        // set-up screens take them.
        val model = RepeaterModelDataBase.repeaterDataBase.getValue(MODEL)
        val repeater = RepeaterPageState.RepeaterBleDevices(
            name = name, address = address, location = "55°45', 37°37'", model = MODEL,
            supportedFrequencies = BleWriteUtils.getSupportedFrequenciesStringCommandList(model.supportedFrequency).toMutableMap(),
            maxDlValue = model.maxDlValue, maxUlValue = model.maxUlValue, maxOutputPower = model.maxOutputPower,
            pinCode = pinCode,
        )
        // Stored keyed by the device address.
        runBlocking { DbManager.dataBase.repeaterDAO().insertAllRepeaters(mapOf(address to repeater)) }
    }

    protected fun storedRepeaters() = runBlocking { DbManager.dataBase.repeaterDAO().getAllRepeaterList() }
}

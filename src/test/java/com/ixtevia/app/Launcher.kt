/*
 * Drives the whole app in Robolectric from system properties. start prepares the phone (radio,
 * location, normal permissions, the works App enqueued), launches MainActivity with the launcher
 * intent or -Dlink, then runs each -Dactions step followed by 300 ms of pass. pass is the only
 * clock: it advances the main looper in 10 ms slices while also sleeping in real time, and on each
 * slice runs the services the app started or stopped and prints the activities it opened outside
 * itself. Every view lookup goes through roots, so popups and dialogs are searched before the
 * activity, and shot captures the same windows.
 */
package com.ixtevia.app

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.net.wifi.WifiManager
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.CellInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
import android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkGenerationalId
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.services.PerSimTelephonyShadow
import com.ixtevia.app.view.activity.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CellIdentityGsmBuilder
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellIdentityNrBuilder
import org.robolectric.shadows.CellIdentityWcdmaBuilder
import org.robolectric.shadows.CellInfoGsmBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellInfoNrBuilder
import org.robolectric.shadows.CellInfoWcdmaBuilder
import org.robolectric.shadows.CellSignalStrengthGsmBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.CellSignalStrengthNrBuilder
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.xmlpull.v1.XmlPullParser

/**
 * Starts the app as Android does (App, then MainActivity from the manifest's launcher entry), with
 * the stand-in server behind it, and follows the actions of -Dactions, separated by commas:
 * click:<id>, text:<id>=<value>, mail:<id>, tap:<text>, tap:<x>/<y> (dp), longclick:<id>, back,
 * wait:<ms>, shot:<name>, row:<recyclerId>/<n>, allow, away, photo, call:offhook|idle, wifi:0|1,
 * airplane:0|1, bluetooth:0|1, cells:<spec>, location:<lat>/<lon>, link:<url> (to onNewIntent).
 * A shot writes target/screens/<name>.png and <name>.txt (the view tree: class, id, text; then the
 * shown notifications). Ids are the layouts' names (btn_burger, page_4); the top window is searched
 * first (popups, dialogs, then the activity). -Dcells=<spec> gives the phone's radio (see [radio]),
 * -Dlocation=<lat>/<lon> its position, -Dlink=<url> a link that MainActivity starts with (ACTION_VIEW
 * in place of the launcher's intent). Each activity the app opens outside itself is printed.
 *
 *     mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dactions=shot:start,click:page_5,wait:2000,shot:speed
 *
 * It also does the phone's part that Robolectric leaves out: it runs the services the app starts
 * (and stops them when the app does) and the works the App enqueues (as the system's scheduler
 * does once the network is up). Surefire skips this class in `mvn test` (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [PerSimTelephonyShadow::class])
class Launcher {

    /**
     * Set in start; everything that reads activity needs start to have run setup first.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity: Activity get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Running services by class name; each entry is the controller that created the instance,
     * reused for later starts.
     */
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * One TelephonyManager per SIM index, created on first use and kept across radio calls.
     */
    private val sims = mutableListOf<TelephonyManager>()
    /**
     * Shared start id, so each startCommand gets the next number, beginning at 1.
     */
    private var startId = 0
    /**
     * The last permission request that allow answered, compared by identity so the same request is
     * not answered twice.
     */
    private var allowed: Any? = null

    @Test
    fun start() {
        // basedir is Maven's project directory; without it the paths are relative to the working
        // directory.
        val base = System.getProperty("basedir") ?: "."
        // storeDir is set before StandIn.server is first read.
        StandIn.storeDir = File(base, "target/stand-in")
        StandIn.server
        // With no -Dcells the spec is empty: no SIMs, an empty subscription list and an unknown
        // network type.
        radio(System.getProperty("cells").orEmpty())
        System.getProperty("location")?.let(::locate)
        grantNormalPermissions()
        // Robolectric has already created App, so its enqueued works are waiting now, before the
        // activity starts.
        startWorks()
        val intent = System.getProperty("link")?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // setup runs create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        pass(500)
        val actions = System.getProperty("actions").orEmpty().ifBlank { "shot:start" }
        val dir = File(base, "target/screens").apply { mkdirs() }
        for (action in actions.split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            val (name, arg) = action.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            println("launcher: $action")
            when (name) {
                "click" -> view(arg).let { if (it.isEnabled) it.performClick() else println("launcher: $arg is disabled") }
                "text" -> {
                    // Splits on the first '=' only: text:et_code=a=b puts a=b into et_code.
                    val (id, value) = arg.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                    field(id).text = value
                }
                "mail" -> field(arg).text = Regex("\\d+").findAll(StandIn.server.mails.last().text).last().value
                "tap" -> Regex("([\\d.]+)/([\\d.]+)").matchEntire(arg)?.destructured?.let { (x, y) ->
                    val density = activity.resources.displayMetrics.density
                    val (px, py) = x.toFloat() * density to y.toFloat() * density
                    // The first window from the top whose screen frame holds the point gets the
                    // touch, in that window's own coordinates.
                    val root = roots().first { frame(it).contains(px.toInt(), py.toInt()) }
                    touch(root, px - frame(root).left, py - frame(root).top)
                } ?: tap(withText(arg))
                "longclick" -> tap(view(arg), hold = ViewConfiguration.getLongPressTimeout() + 100L)
                "back" -> popups().lastOrNull()?.let { popup ->
                    for (key in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) popup.dispatchKeyEvent(KeyEvent(key, KeyEvent.KEYCODE_BACK))
                } ?: topDialog()?.onBackPressed() ?: activity.onBackPressed()
                "wait" -> pass(arg.toLong())
                "shot" -> shot(File(dir, arg))
                "row" -> {
                    // row:rv_list/3 scrolls to position 3, waits 100 ms for it to be laid out,
                    // then taps its holder; a position that still has no holder fails.
                    val (id, n) = arg.split('/').let { it[0] to it[1].toInt() }
                    val list = view(id) as RecyclerView
                    list.scrollToPosition(n)
                    pass(100)
                    tap(list.findViewHolderForAdapterPosition(n)!!.itemView)
                }
                "allow" -> allow()
                "away" -> controller.pause().stop().restart().resume()
                "photo" -> photo()
                // As Android hands a link to the running activity (launchMode singleTask): paused, onNewIntent, resumed.
                "link" -> controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
                "call" -> app.sendBroadcast(
                    Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(
                        TelephonyManager.EXTRA_STATE,
                        if (arg == "offhook") TelephonyManager.EXTRA_STATE_OFFHOOK else TelephonyManager.EXTRA_STATE_IDLE,
                    )
                )
                "wifi" -> app.getSystemService(WifiManager::class.java).isWifiEnabled = arg == "1"
                "airplane" -> {
                    // Written to both settings tables, then announced with the boolean state extra
                    // that the system's broadcast carries.
                    Settings.Global.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, arg.toInt())
                    Settings.System.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, arg.toInt())
                    app.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", arg == "1"))
                }
                "bluetooth" -> {
                    val adapter = app.getSystemService(BluetoothManager::class.java).adapter
                    // The previous state is read before the change, so the broadcast can report
                    // both states.
                    val before = if (adapter.isEnabled) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF
                    shadowOf(adapter).setEnabled(arg == "1")
                    app.sendBroadcast(
                        Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                            .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, before)
                            .putExtra(BluetoothAdapter.EXTRA_STATE, if (arg == "1") BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF)
                    )
                }
                "cells" -> radio(arg)
                "location" -> locate(arg)
                else -> error("unknown action $action")
            }
            // 300 ms pass after every action, so its effects settle before the next one.
            pass(300)
        }
    }

    /** Lets [ms] pass on the main looper's clock and in real time (for the app's threads). */
    private fun pass(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        // At least one 10 ms slice runs even for 0, and pass(25) makes three slices, 30 ms. Each
        // slice first handles services and outside activities, then moves both the looper's clock
        // and real time on by 10 ms.
        do {
            runServices()
            opened()
            looper.idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
            left -= 10
        } while (left > 0)
        // A final idle runs whatever became due during the last slice.
        looper.idle()
    }

    /** Creates and starts each service the app starts, and destroys each one it (or the service) stops. */
    private fun runServices() {
        val shadow = shadowOf(app)
        while (true) {
            // Drains every start recorded since the last call.
            val intent = shadow.nextStartedService ?: break
            // An intent without a component cannot be built into a service, so it is printed and
            // skipped.
            val name = intent.component?.className ?: continue.also { println("launcher: service intent $intent not run") }
            // A running service gets the new intent on its existing controller, as with a second
            // startService; a new service is created only if none is running.
            val service = services[name]?.withIntent(intent)
                ?: Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
            services[name] = service.startCommand(0, ++startId)
        }
        // Services the app stopped with stopService are destroyed and dropped.
        while (true) services.remove((shadow.nextStoppedService ?: break).component?.className)?.destroy()
        // Services that called stopSelf are found by their shadow's flag and destroyed the same
        // way.
        services.values.filter { shadowOf(it.get()).isStoppedBySelf }.forEach { service ->
            services.values.remove(service)
            service.destroy()
        }
    }

    /** Prints each activity the app starts outside itself (browser, dialer, share sheet, e-mail, Settings, camera, store). */
    private fun opened() {
        // The recorded starts are drained each time, so an intent is printed once; the app's own
        // activities are skipped.
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (intent.component?.packageName != app.packageName) println("launcher: opens ${describe(intent)}")
        }
    }

    /** An intent's action, data and text extras (and the intent a chooser offers). */
    private fun describe(intent: Intent): String = (listOfNotNull(intent.action, intent.dataString) +
        intent.extras?.keySet().orEmpty().mapNotNull { key ->
            when (val value = intent.extras?.get(key)) {
                is CharSequence -> "$key=$value"
                is Intent -> "$key=(${describe(value)})"
                else -> null
            }
        }).joinToString(" ")

    /** Starts each work the App enqueued, as the system's scheduler does once the network is up. */
    private fun startWorks() {
        val manager = WorkManagerImpl.getInstance(app)
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().forEach {
            // Generation 0 is the id of a work as it was first enqueued; startWork is called on
            // WorkManager's task thread.
            manager.workTaskExecutor.executeOnTaskThread {
                manager.processor.startWork(StartStopToken(WorkGenerationalId(it.id.toString(), 0)))
            }
        }
    }

    /**
     * The phone's SIMs and their cells: SIMs separated by '/', each SIM's cells by '+', the serving
     * cell first, each as type:mcc:mnc:channel:dBm[:cellId] with type lte (EARFCN, RSRP, CI), wcdma
     * (UARFCN, RSCP, CID), gsm (ARFCN, RSSI, CID) or nr (NR-ARFCN, SS-RSRP, NCI); without an id the cells
     * are numbered (101, 102, ... for the first SIM). A SIM may start with its operator's name and '=',
     * for example МТС=lte:250:01:1602:-95:1234567+gsm:250:01:60:-81/lte:250:02:3050:-101 (else it is
     * "SIM n" with no operator name). The network type that the phone shows (TelephonyDisplayInfo) is
     * that of the first SIM's serving cell.
     */
    private fun radio(spec: String) {
        // Blank parts are dropped, so a trailing '/' adds no SIM.
        val given = spec.split('/').filter { it.isNotBlank() }
        // Without '=' the name is empty, through substringBefore's fallback, and substringAfter
        // below keeps the whole text.
        val names = given.map { it.substringBefore('=', "") }
        val parts = given.map { sim -> sim.substringAfter('=').split('+').map { it.split(':') } }
        // Worked ids: A=lte:250:01:1602:-95+gsm:250:01:60:-81/lte:250:02:3050:-101 gives the first
        // SIM cells 101 and 102 and the second SIM cell 201; a sixth field overrides the id.
        val cells = parts.mapIndexed { sim, list ->
            list.mapIndexed { i, cell -> cell(cell, serving = i == 0, id = cell.getOrNull(5)?.toLong() ?: ((sim + 1) * 100L + i + 1)) }
        }
        val telephony = app.getSystemService(TelephonyManager::class.java)
        // Subscription n+1 sits in slot n and takes its MCC and MNC from its serving cell.
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(
            parts.mapIndexed { sim, list ->
                SubscriptionInfoBuilder.newBuilder().setId(sim + 1).setSimSlotIndex(sim)
                    .setDisplayName(names[sim].ifEmpty { "SIM ${sim + 1}" }).setCarrierName(names[sim])
                    .setMcc(list[0][1]).setMnc(list[0][2]).buildSubscriptionInfo()
            }
        )
        // A manager is added only when the index reaches the end of the list; an existing one is
        // reused with the new cells and names.
        cells.forEachIndexed { sim, list ->
            if (sim == sims.size) sims += ReflectionHelpers.callConstructor(
                TelephonyManager::class.java,
                ClassParameter.from(Context::class.java, app),
                ClassParameter.from(Int::class.javaPrimitiveType, sim + 1),
            )
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(sim + 1, sims[sim])
            Shadow.extract<PerSimTelephonyShadow>(sims[sim]).cells = list
            shadowOf(sims[sim]).setSimOperatorName(names[sim])
            shadowOf(sims[sim]).setNetworkOperatorName(names[sim])
        }
        // The display type follows the first field of the first SIM's first cell; with no SIMs it
        // is unknown.
        val type = when (parts.firstOrNull()?.first()?.first()) {
            "lte" -> TelephonyManager.NETWORK_TYPE_LTE
            "nr" -> TelephonyManager.NETWORK_TYPE_NR
            "wcdma" -> TelephonyManager.NETWORK_TYPE_UMTS
            "gsm" -> TelephonyManager.NETWORK_TYPE_GSM
            else -> TelephonyManager.NETWORK_TYPE_UNKNOWN
        }
        shadowOf(telephony).setTelephonyDisplayInfo(
            ShadowTelephonyManager.createTelephonyDisplayInfo(type, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE)
        )
    }

    private fun cell(part: List<String>, serving: Boolean, id: Long): CellInfo {
        // Needs at least five fields; fewer fields, or a channel or dBm that is not an integer,
        // throws.
        val (type, mcc, mnc) = part
        val channel = part[3].toInt()
        val dbm = part[4].toInt()
        // Only the serving cell is registered. The id also sets the range-bound codes, keeping
        // each in its standard's range: LTE PCI is id mod 504, WCDMA PSC id mod 512 and NR PCI id
        // mod 1008, so id 1234567 gives LTE PCI 271. TAC and LAC are always 1.
        return when (type) {
            "lte" -> CellInfoLteBuilder.newBuilder().setRegistered(serving)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc(mcc).setMnc(mnc).setCi(id.toInt()).setPci((id % 504).toInt()).setTac(1).setEarfcn(channel).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(dbm).build()).build()
            "wcdma" -> CellInfoWcdmaBuilder.newBuilder().setRegistered(serving)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setMcc(mcc).setMnc(mnc).setCid(id.toInt()).setLac(1).setPsc((id % 512).toInt()).setUarfcn(channel).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(dbm).build()).build()
            "gsm" -> CellInfoGsmBuilder.newBuilder().setRegistered(serving)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc(mcc).setMnc(mnc).setCid(id.toInt()).setLac(1).setArfcn(channel).build())
                .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(dbm).build()).build()
            "nr" -> CellInfoNrBuilder.newBuilder().setRegistered(serving)
                .setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc(mcc).setMnc(mnc).setNci(id).setPci((id % 1008).toInt()).setTac(1).setNrarfcn(channel).build())
                .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(dbm).build()).build()
            else -> error("unknown cell type $type")
        }
    }

    /** The phone's position, lat/lon in degrees: its GPS and network providers report it. */
    private fun locate(spec: String) {
        // Both providers get the same fix: 10 m accuracy, stamped with the current wall clock and
        // elapsed-realtime clock.
        val (lat, lon) = spec.split('/').map { it.toDouble() }
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            manager.simulateLocation(provider, Location(provider).apply {
                latitude = lat
                longitude = lon
                accuracy = 10f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
    }

    /**
     * As Android does at install, grants the permissions the app's package asks for whose protection
     * level, in the platform's manifest, is normal; the runtime ones wait for allow.
     */
    private fun grantNormalPermissions() {
        // Reads the framework's own manifest from the system resources and compares only the base
        // bits of protectionLevel. A permission without that attribute reads as 0, which is
        // PROTECTION_NORMAL, so it counts as normal.
        val android = "http://schemas.android.com/apk/res/android"
        val normal = mutableSetOf<String>()
        Resources.getSystem().assets.openXmlResourceParser("AndroidManifest.xml").use { xml ->
            while (xml.next() != XmlPullParser.END_DOCUMENT) {
                if (xml.eventType == XmlPullParser.START_TAG && xml.name == "permission" &&
                    xml.getAttributeIntValue(android, "protectionLevel", 0) and PermissionInfo.PROTECTION_MASK_BASE == PermissionInfo.PROTECTION_NORMAL
                ) normal += xml.getAttributeValue(android, "name")
            }
        }
        // A package that requests nothing has null requestedPermissions, hence orEmpty.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(app).grantPermissions(*requested.filter { it in normal }.toTypedArray())
    }

    /** A finger's tap (held [hold] ms: a long press) at the middle of [view] (rows often take clicks on an inner view). */
    private fun tap(view: View, hold: Long = 0) {
        // The view's centre in window coordinates is sent to the root, so whatever lies on top at
        // that point gets the touch.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        touch(view.rootView, at[0] + view.width / 2f, at[1] + view.height / 2f, hold)
    }

    /** A finger down at x/y (px) of the window of [root], and up [hold] ms later. */
    private fun touch(root: View, x: Float, y: Float, hold: Long = 0) {
        // Down and up share the down time; with hold > 0, the clock and real time move on between
        // them.
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        if (hold > 0) pass(hold)
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    }

    /** The user presses Allow on the app's last permission request. */
    private fun allow() {
        // Fails unless the activity has made a new request since the last allow.
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { it !== allowed } ?: error("no new permission request")
        allowed = request
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        // As the system's answer does, this also lets the activity ask again.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        activity.onRequestPermissionsResult(
            request.requestCode,
            request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED },
        )
    }

    /** The camera answers the app's last ACTION_IMAGE_CAPTURE with a picture. */
    private fun photo() {
        val shadow = shadowOf(activity)
        var started = shadow.nextStartedActivityForResult
        // Skips other results-for requests until an ACTION_IMAGE_CAPTURE; if there is none, the !!
        // below throws.
        while (started != null && started.intent.action != MediaStore.ACTION_IMAGE_CAPTURE) started = shadow.nextStartedActivityForResult
        // A 64 by 48 grey bitmap is returned in the data extra, as a camera's thumbnail result
        // carries it.
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        shadow.receiveResult(started!!.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
    }

    /**
     * The shadow keeps every dialog ever shown; only those still showing count, in the order they
     * were shown.
     */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun topDialog(): Dialog? = dialogs().lastOrNull()

    /** The shown popup windows (a PopupWindow, a spinner's list), last shown last. */
    private fun popups(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter {
        (it.layoutParams as? WindowManager.LayoutParams)?.type in FIRST_SUB_WINDOW..LAST_SUB_WINDOW && it.isShown
    }

    /** The shown windows, top first: popups, dialogs (last shown first), then the activity. */
    private fun roots(): List<View> =
        popups().reversed() + dialogs().reversed().mapNotNull { it.window?.decorView } + activity.window.decorView

    /**
     * Where a window stands on the screen (px): the activity's fills it, the others stand by their gravity,
     * shifted into the screen as the system does unless they lay out without limits.
     */
    private fun frame(root: View): Rect {
        // Frames are measured against the activity's decor size, which is taken as the screen.
        val screen = Rect(0, 0, activity.window.decorView.width, activity.window.decorView.height)
        // A root without WindowManager params, here the activity's decor, fills the screen.
        val params = root.layoutParams as? WindowManager.LayoutParams ?: return screen
        return Rect().also {
            // Example: a 200 by 100 px window with Gravity.CENTER on a 720 by 1280 screen gets
            // left 260 and top 590 before the x and y offsets; applyDisplay then pulls any
            // overhang back inside.
            Gravity.apply(params.gravity, root.width, root.height, screen, params.x, params.y, it, root.layoutDirection)
            if (params.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS == 0) Gravity.applyDisplay(params.gravity, screen, it)
        }
    }

    /** The text field [id] names, or the first one inside it. */
    private fun field(id: String): TextView = view(id).let { it as? TextView ?: findAll(it).filterIsInstance<EditText>().first() }

    /** The shown view whose text contains [text], top window first, scrolled into view. */
    private fun withText(text: String): View {
        // Matches text that contains the argument, not text equal to it, and the first hit in the
        // top window wins.
        val view = roots().firstNotNullOfOrNull { root ->
            findAll(root).firstOrNull { it.isShown && (it as? TextView)?.text?.contains(text) == true }
        } ?: error("no view with text $text shown")
        // Asks the parents to scroll the view in at once, then gives the scroll 100 ms.
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        pass(100)
        return view
    }

    /**
     * Depth-first, parent before children, and produced lazily, so a search stops at its first
     * match.
     */
    private fun findAll(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(findAll(view.getChildAt(i)))
    }

    private fun view(idName: String): View {
        // The app's ids are tried first, then the platform's, so click:button1 reaches an
        // AlertDialog's android:id/button1.
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
            .takeIf { it != 0 } ?: activity.resources.getIdentifier(idName, "id", "android")
        require(id != 0) { "no id $idName" }
        // The view with that id must be shown; the top window is searched first.
        return roots().firstNotNullOfOrNull { root ->
            findAll(root).firstOrNull { it.id == id && it.isShown }
        } ?: error("no view $idName shown")
    }

    private fun shot(base: File) {
        val decor = activity.window.decorView
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // The activity is copied first; each dialog is then copied on top after a dim, and popups
        // are drawn last, each at its frame.
        copy(activity.window, screen)
        val canvas = Canvas(screen)
        for (dialog in dialogs()) {
            val window = dialog.window ?: continue
            val view = window.decorView
            if (view.width == 0 || view.height == 0) continue
            val part = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            copy(window, part)
            // A 0x99 black wash goes down before each dialog, so with two dialogs the activity is
            // darkened twice and the first dialog once.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0))
            canvas.drawBitmap(part, frame(view).left.toFloat(), frame(view).top.toFloat(), null)
        }
        for (popup in popups()) {
            val frame = frame(popup)
            canvas.save()
            canvas.translate(frame.left.toFloat(), frame.top.toFloat())
            // Popups are drawn straight from their views rather than copied through PixelCopy.
            popup.draw(canvas)
            canvas.restore()
        }
        File(base.path + ".png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The text file lists the windows bottom up, starting with the activity, and the
        // notifications after them.
        File(base.path + ".txt").writeText((roots().reversed().map { dump(it, 0) } + notifications()).joinToString("\n"))
        println("launcher: wrote ${base.path}.png and .txt")
    }

    /** The app's shown notifications: channel, and the texts of their views. */
    private fun notifications(): List<String> =
        app.getSystemService(NotificationManager::class.java).activeNotifications.map { shown ->
            val note = shown.notification
            // A notification with a custom content view is inflated into a FrameLayout and its
            // non-empty texts are listed; otherwise its title and text extras are used.
            val texts = note.contentView?.let { views ->
                findAll(views.apply(app, FrameLayout(app))).mapNotNull { (it as? TextView)?.text?.takeIf(CharSequence::isNotEmpty) }.toList()
            } ?: listOfNotNull(note.extras.getCharSequence(Notification.EXTRA_TITLE), note.extras.getCharSequence(Notification.EXTRA_TEXT))
            "Notification ${note.channelId}: " + texts.joinToString(" ") { "\"$it\"" }
        }

    private fun copy(window: android.view.Window, bitmap: Bitmap) {
        var done = false
        // PixelCopy answers on the main looper, so pass has to run it; the wait lasts at most 100
        // rounds of 10 ms.
        PixelCopy.request(window, bitmap, { done = true }, Handler(Looper.getMainLooper()))
        repeat(100) { if (!done) pass(10) }
        // If no answer came, the decor view is drawn into the bitmap instead.
        if (!done) window.decorView.draw(Canvas(bitmap))
    }

    private fun dump(view: View, depth: Int): String {
        // An invisible or gone view is dropped along with its whole subtree.
        if (view.visibility != View.VISIBLE) return ""
        // An id is shown only when it is positive and named in the resources; an unknown id adds
        // nothing.
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // Each level indents by two spaces: a TextView two levels down with id tv_name and text Hi
        // is indented four spaces and prints as TextView #tv_name "Hi".
        val line = "  ".repeat(depth) + view.javaClass.simpleName + id + text
        val children = (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).map { dump(group.getChildAt(it), depth + 1) }.filter { it.isNotEmpty() }
        }.orEmpty()
        return (listOf(line) + children).joinToString("\n")
    }
}

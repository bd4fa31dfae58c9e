package com.ixtevia.app

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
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

/**
 * Starts the app as Android does (App, then MainActivity from the manifest's launcher entry), with
 * the stand-in server behind it, and follows the actions of -Dactions, separated by commas:
 * click:<id>, text:<id>=<value>, back, wait:<ms>, shot:<name>, row:<recyclerId>/<n>, allow, away,
 * photo, call:offhook|idle, wifi:0|1, airplane:0|1, bluetooth:0|1, cells:<spec>. A shot writes
 * target/screens/<name>.png and <name>.txt (the view tree: class, id, text). Ids are the layouts'
 * names (btn_burger, page_4); the top window is searched first (dialogs, then the activity).
 * -Dcells=<spec> gives the phone's radio (see [radio]).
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

    private lateinit var controller: ActivityController<MainActivity>
    private val activity: Activity get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private val sims = mutableListOf<TelephonyManager>()
    private var startId = 0
    private var allowed: Any? = null

    @Test
    fun start() {
        StandIn.server
        radio(System.getProperty("cells").orEmpty())
        startWorks()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        pass(500)
        val actions = System.getProperty("actions").orEmpty().ifBlank { "shot:start" }
        val dir = File(System.getProperty("basedir") ?: ".", "target/screens").apply { mkdirs() }
        for (action in actions.split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            val (name, arg) = action.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            println("launcher: $action")
            when (name) {
                "click" -> view(arg).let { if (it.isEnabled) it.performClick() else println("launcher: $arg is disabled") }
                "text" -> {
                    val (id, value) = arg.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                    val view = view(id)
                    val field = view as? TextView ?: findAll(view).filterIsInstance<EditText>().first()
                    field.text = value
                }
                "back" -> topDialog()?.onBackPressed() ?: activity.onBackPressed()
                "wait" -> pass(arg.toLong())
                "shot" -> shot(File(dir, arg))
                "row" -> {
                    val (id, n) = arg.split('/').let { it[0] to it[1].toInt() }
                    val list = view(id) as RecyclerView
                    list.scrollToPosition(n)
                    pass(100)
                    tap(list.findViewHolderForAdapterPosition(n)!!.itemView)
                }
                "allow" -> allow()
                "away" -> controller.pause().stop().restart().resume()
                "photo" -> photo()
                "call" -> app.sendBroadcast(
                    Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(
                        TelephonyManager.EXTRA_STATE,
                        if (arg == "offhook") TelephonyManager.EXTRA_STATE_OFFHOOK else TelephonyManager.EXTRA_STATE_IDLE,
                    )
                )
                "wifi" -> app.getSystemService(WifiManager::class.java).isWifiEnabled = arg == "1"
                "airplane" -> {
                    Settings.Global.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, arg.toInt())
                    Settings.System.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, arg.toInt())
                    app.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", arg == "1"))
                }
                "bluetooth" -> {
                    val adapter = app.getSystemService(BluetoothManager::class.java).adapter
                    val before = if (adapter.isEnabled) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF
                    shadowOf(adapter).setEnabled(arg == "1")
                    app.sendBroadcast(
                        Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                            .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, before)
                            .putExtra(BluetoothAdapter.EXTRA_STATE, if (arg == "1") BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF)
                    )
                }
                "cells" -> radio(arg)
                else -> error("unknown action $action")
            }
            pass(300)
        }
    }

    /** Lets [ms] pass on the main looper's clock and in real time (for the app's threads). */
    private fun pass(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        do {
            runServices()
            looper.idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
            left -= 10
        } while (left > 0)
        looper.idle()
    }

    /** Creates and starts each service the app starts, and destroys each one it (or the service) stops. */
    private fun runServices() {
        val shadow = shadowOf(app)
        while (true) {
            val intent = shadow.nextStartedService ?: break
            val name = intent.component?.className ?: continue.also { println("launcher: service intent $intent not run") }
            val service = services[name]?.withIntent(intent)
                ?: Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
            services[name] = service.startCommand(0, ++startId)
        }
        while (true) services.remove((shadow.nextStoppedService ?: break).component?.className)?.destroy()
        services.values.filter { shadowOf(it.get()).isStoppedBySelf }.forEach { service ->
            services.values.remove(service)
            service.destroy()
        }
    }

    /** Starts each work the App enqueued, as the system's scheduler does once the network is up. */
    private fun startWorks() {
        val manager = WorkManagerImpl.getInstance(app)
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get().forEach {
            manager.workTaskExecutor.executeOnTaskThread {
                manager.processor.startWork(StartStopToken(WorkGenerationalId(it.id.toString(), 0)))
            }
        }
    }

    /**
     * The phone's SIMs and their cells: SIMs separated by '/', each SIM's cells by '+', the serving
     * cell first, each as type:mcc:mnc:channel:dBm with type lte (EARFCN, RSRP), wcdma (UARFCN, RSCP),
     * gsm (ARFCN, RSSI) or nr (NR-ARFCN, SS-RSRP), for example
     * lte:250:01:1602:-95+gsm:250:01:60:-81/lte:250:02:3050:-101. The network type that the phone
     * shows (TelephonyDisplayInfo) is that of the first SIM's serving cell.
     */
    private fun radio(spec: String) {
        val parts = spec.split('/').filter { it.isNotBlank() }.map { sim -> sim.split('+').map { it.split(':') } }
        val cells = parts.mapIndexed { sim, list -> list.mapIndexed { i, cell -> cell(cell, serving = i == 0, id = (sim + 1) * 100 + i + 1) } }
        val telephony = app.getSystemService(TelephonyManager::class.java)
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(
            parts.mapIndexed { sim, list ->
                SubscriptionInfoBuilder.newBuilder().setId(sim + 1).setSimSlotIndex(sim).setDisplayName("SIM ${sim + 1}")
                    .setMcc(list[0][1]).setMnc(list[0][2]).buildSubscriptionInfo()
            }
        )
        cells.forEachIndexed { sim, list ->
            if (sim == sims.size) sims += ReflectionHelpers.callConstructor(
                TelephonyManager::class.java,
                ClassParameter.from(Context::class.java, app),
                ClassParameter.from(Int::class.javaPrimitiveType, sim + 1),
            )
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(sim + 1, sims[sim])
            Shadow.extract<PerSimTelephonyShadow>(sims[sim]).cells = list
        }
        val type = when (spec.substringBefore(':')) {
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

    private fun cell(part: List<String>, serving: Boolean, id: Int): CellInfo {
        val (type, mcc, mnc) = part
        val channel = part[3].toInt()
        val dbm = part[4].toInt()
        return when (type) {
            "lte" -> CellInfoLteBuilder.newBuilder().setRegistered(serving)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc(mcc).setMnc(mnc).setCi(id).setPci(id % 504).setTac(1).setEarfcn(channel).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(dbm).build()).build()
            "wcdma" -> CellInfoWcdmaBuilder.newBuilder().setRegistered(serving)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setMcc(mcc).setMnc(mnc).setCid(id).setLac(1).setPsc(id % 512).setUarfcn(channel).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(dbm).build()).build()
            "gsm" -> CellInfoGsmBuilder.newBuilder().setRegistered(serving)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc(mcc).setMnc(mnc).setCid(id).setLac(1).setArfcn(channel).build())
                .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(dbm).build()).build()
            "nr" -> CellInfoNrBuilder.newBuilder().setRegistered(serving)
                .setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc(mcc).setMnc(mnc).setNci(id.toLong()).setPci(id % 1008).setTac(1).setNrarfcn(channel).build())
                .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(dbm).build()).build()
            else -> error("unknown cell type $type")
        }
    }

    /** A finger's tap at the middle of [view] (rows often take clicks on an inner view). */
    private fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(
                MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            )
        }
    }

    /** The user presses Allow on the app's last permission request. */
    private fun allow() {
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
        while (started != null && started.intent.action != MediaStore.ACTION_IMAGE_CAPTURE) started = shadow.nextStartedActivityForResult
        val picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        shadow.receiveResult(started!!.intent, Activity.RESULT_OK, Intent().putExtra("data", picture))
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun topDialog(): Dialog? = dialogs().lastOrNull()

    /** The shown windows, top first: dialogs (last shown first), then the activity. */
    private fun roots(): List<View> =
        dialogs().reversed().mapNotNull { it.window?.decorView } + activity.window.decorView

    private fun findAll(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(findAll(view.getChildAt(i)))
    }

    private fun view(idName: String): View {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
            .takeIf { it != 0 } ?: activity.resources.getIdentifier(idName, "id", "android")
        require(id != 0) { "no id $idName" }
        return roots().firstNotNullOfOrNull { root ->
            findAll(root).firstOrNull { it.id == id && it.isShown }
        } ?: error("no view $idName shown")
    }

    private fun shot(base: File) {
        val decor = activity.window.decorView
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        copy(activity.window, screen)
        val canvas = Canvas(screen)
        for (dialog in dialogs()) {
            val window = dialog.window ?: continue
            val view = window.decorView
            if (view.width == 0 || view.height == 0) continue
            val part = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            copy(window, part)
            canvas.drawColor(Color.argb(0x99, 0, 0, 0))
            canvas.drawBitmap(part, (screen.width - part.width) / 2f, (screen.height - part.height) / 2f, null)
        }
        File(base.path + ".png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(base.path + ".txt").writeText(roots().reversed().joinToString("\n") { dump(it, 0) })
        println("launcher: wrote ${base.path}.png and .txt")
    }

    private fun copy(window: android.view.Window, bitmap: Bitmap) {
        var done = false
        PixelCopy.request(window, bitmap, { done = true }, Handler(Looper.getMainLooper()))
        repeat(100) { if (!done) pass(10) }
        if (!done) window.decorView.draw(Canvas(bitmap))
    }

    private fun dump(view: View, depth: Int): String {
        if (view.visibility != View.VISIBLE) return ""
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val line = "  ".repeat(depth) + view.javaClass.simpleName + id + text
        val children = (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).map { dump(group.getChildAt(it), depth + 1) }.filter { it.isNotEmpty() }
        }.orEmpty()
        return (listOf(line) + children).joinToString("\n")
    }
}

/*
 * Application class that, in the app's main process only, starts crash reporting, logging, the
 * database, WorkManager and its startup jobs, analytics and a set of event handlers that all share
 * one coroutine scope. It caches the latest fused location in a processor that is read both as a
 * flow and as a plain value. Small settings (review flag, last version code, user id, history
 * toggle) live in the "main" shared preferences. In onCreate, WorkManager is started by hand
 * before jobs are queued, and the stored version code is compared before it is overwritten. The
 * companion object holds process-wide mutable state, including instance, which is set during
 * onCreate.
 */
package com.ixtevia.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import android.provider.Settings
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.facebook.stetho.Stetho
import com.google.android.gms.location.LocationResult
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jaredrummler.android.device.DeviceName
import com.ixtevia.app.analytics.AppAnalytics
import com.ixtevia.app.core.Handler
import com.ixtevia.app.core.NetworkStateProvider
import com.ixtevia.app.core.disconnect
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.database.buildDataBase
import com.ixtevia.app.ext.Nullable
import com.ixtevia.app.ext.mncList
import com.ixtevia.app.handlers.ErrorHandler
import com.ixtevia.app.handlers.LogHandler
import com.ixtevia.app.handlers.RouteHandler
import com.ixtevia.app.handlers.SaveStateHandler
import com.ixtevia.app.handlers.SendReportToServerHandler
import com.ixtevia.app.handlers.cells.CellsConfigHandler
import com.ixtevia.app.handlers.cells.HistoryCellsHandler
import com.ixtevia.app.handlers.cells.UpdateCellEventHandler
import com.ixtevia.app.handlers.pages.ComplexFilterHandler
import com.ixtevia.app.handlers.pages.ComplexPageHandler
import com.ixtevia.app.handlers.pages.LitePageHandler
import com.ixtevia.app.handlers.pages.MapPageHandler
import com.ixtevia.app.handlers.pages.ProPageHandler
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.handlers.pages.SendMeasurementsHandler
import com.ixtevia.app.handlers.pages.SpeedHistoryPageHandler
import com.ixtevia.app.handlers.pages.SpeedTestPageHandler
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.ProPageState
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.fragment.repeater.bleController.BleController
import com.ixtevia.app.view.renderer.LiteCellRenderer
import com.ixtevia.app.worker.DownloadRepeaterListWorker
import com.ixtevia.app.worker.DownloadRepeaterModelsWorker
import com.ixtevia.app.worker.GetDefaultSupportDataWorker
import com.ixtevia.app.worker.GetSupportDataWorker
import com.yandex.mapkit.MapKitFactory
import io.reactivex.rxjava3.processors.BehaviorProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.plus
import kotlinx.coroutines.reactive.asFlow
import timber.log.Timber
import java.util.UUID

class App : Application(), Configuration.Provider {

    /**
     * Starts with a wrapped null so new subscribers get a value at once; the wrapper is needed
     * because RxJava 3 processors reject null items.
     */
    private val lastLocationResultFromFused =
        BehaviorProcessor.createDefault(Nullable<LocationResult>(null))

    lateinit var appAnalytics: AppAnalytics

    /**
     * The scope is not tied to any lifecycle, so its work outlives screens. It runs on its own
     * four threads, and every handler in initHandlers shares it.
     */
    val handlerCoroutineScope = GlobalScope + newFixedThreadPoolContext(4, "handlerCoroutineScope")

    fun getLastFusedLocationFlow(): Flow<Nullable<LocationResult>> {
        // onBackpressureLatest keeps only the newest location when the collector is slow, so older
        // fixes in between are dropped.
        return lastLocationResultFromFused.onBackpressureLatest().asFlow()
    }

    val lastFusedLocation: LocationResult?
        get() {
            // Null both before any location arrives (the default holds a wrapped null) and after
            // nextLocation(null).
            return lastLocationResultFromFused.value?.value
        }

    fun nextLocation(location: LocationResult?) {
        // Each call replaces the cached value and emits to every collector of
        // getLastFusedLocationFlow; null is stored wrapped.
        lastLocationResultFromFused.onNext(Nullable(location))
    }

    private val handlers = ArrayList<Handler>()

    val isAirplaneModeOn: Boolean
        get() {
            // A missing setting reads as 0, which counts as airplane mode off.
            return Settings.System.getInt(
                this.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON, 0
            ) != 0
        }

    override fun onLowMemory() {
        super.onLowMemory()
        // The old scope is cancelled along with its coroutines and replaced, so code that launches
        // in appScope afterwards still runs.
        appScope.cancel("onLowMemory() called by system")
        appScope = MainScope()
    }

    override fun onCreate() {
        super.onCreate()
        // Other processes of the app skip all setup below, including setting instance, which stays
        // null there.
        if (!isMainProcess) return
        initFirebaseCrashlytics()
        Timber.plant(Timber.DebugTree())
        DbManager.dataBase = buildDataBase(this@App)
        launchWorkManager()
        DeviceName.init(this@App)
        // Anything earlier in onCreate that reads App.instance still sees null.
        instance = this@App
        GlobalScope.launch {
            // Reads mncList on a background coroutine and throws the value away.
            mncList
        }
        NetworkStateProvider.setup(applicationContext)
        // Stetho starts only on debuggable builds.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            Stetho.initializeWithDefaults(this@App)
        }

        // A stored code other than the current VERSION_CODE, including the default 0 on a fresh install, sets the
        // review flag; the code is then saved below, so this fires once per change of code.
        if (lastVersionCode != BuildConfig.VERSION_CODE) {
            reviewGoingToShow = true
        }
        initHandlers()
        runCatching {
            // runCatching swallows any exception from the map SDK so startup carries on.
            MapKitFactory.setApiKey("YOUR_MAPKIT_API_KEY")
        }

        // Saved only after the comparison above, so the next launch with the same code does not
        // set the review flag again.
        lastVersionCode = BuildConfig.VERSION_CODE
        AppPreferences.setup(applicationContext)
        appAnalytics = AppAnalytics(this@App)
        appAnalytics.setEnabled(true)
        // Going through the setter also writes the loaded value straight back to the preferences.
        isShowHistory =
            getSharedPreferences("main", Context.MODE_PRIVATE)
                .getBoolean("isShowHistory", true)
    }


    private val isMainProcess: Boolean
        get() {
            val pid = Process.myPid()
            val activityManager =
                getSystemService(ACTIVITY_SERVICE) as ActivityManager
            var processName: String? = null
            // If no entry matches this pid, processName stays null, the check returns false and
            // onCreate stops early.
            for (process in activityManager.runningAppProcesses.orEmpty()) {
                if (process.pid == pid) {
                    processName = process.processName
                }
            }
            return packageName == processName
        }

    private fun initFirebaseCrashlytics() {
        // Returns the app FirebaseInitProvider made, or makes it from the app's resources.
        FirebaseApp.initializeApp(this)
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Collection is switched on unconditionally, for debug builds too.
        crashlytics.setCrashlyticsCollectionEnabled(true)
    }

    private fun initHandlers() {
        // Clears any handlers already connected, so calling this twice does not leave two
        // subscriptions per handler.
        disconnectHandlers()
        // connect() returns the handler itself, which is why the result can go straight into the
        // list.
        handlers.add(LogHandler(handlerCoroutineScope).connect())
        handlers.add(ErrorHandler(handlerCoroutineScope).connect())
        handlers.add(RouteHandler(handlerCoroutineScope).connect())
        handlers.add(UpdateCellEventHandler(handlerCoroutineScope).connect())
        handlers.add(CellsConfigHandler(handlerCoroutineScope).connect())
        handlers.add(ProPageHandler(CellsState.store, handlerCoroutineScope).connect())
        handlers.add(ComplexPageHandler(handlerCoroutineScope).connect())
        handlers.add(LitePageHandler(handlerCoroutineScope).connect())
        handlers.add(HistoryCellsHandler(handlerCoroutineScope).connect())
        handlers.add(ComplexFilterHandler(handlerCoroutineScope).connect())
        handlers.add(SendReportToServerHandler(handlerCoroutineScope).connect())
        handlers.add(MapPageHandler(handlerCoroutineScope).connect())
        handlers.add(SpeedTestPageHandler(handlerCoroutineScope).connect())
        handlers.add(SpeedHistoryPageHandler(handlerCoroutineScope).connect())
        // Only SendMeasurementsHandler gets the separate "states" preferences file.
        val sharedPreferences = getSharedPreferences("states", Context.MODE_PRIVATE)
        handlers.add(SendMeasurementsHandler(handlerCoroutineScope, sharedPreferences).connect())
        handlers.add(SaveStateHandler(handlerCoroutineScope).connect())
        handlers.add(RepeaterPageHandler(handlerCoroutineScope).connect())
    }

    private fun launchWorkManager() {
        val initializationExceptionHandler = workManagerConfiguration.initializationExceptionHandler
        // delete the WorkManager database
        deleteDatabase(WorkManagerImpl::class.java.simpleName)
        // clear the WorkManager shared preferences
        this.getSharedPreferences(WorkManagerImpl::class.java.simpleName, MODE_PRIVATE)?.edit()?.clear()?.apply()
        // WorkManager is started by hand with a default configuration; it must be ready before
        // getInstance below is called.
        WorkManager.initialize(this, Configuration.Builder().build())

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // beginWith on a list makes the four requests one parallel first stage, each held back
        // until a network connection exists.
        WorkManager.getInstance(applicationContext)
            .beginWith(
                listOf(
                    OneTimeWorkRequestBuilder<DownloadRepeaterModelsWorker>()
                        .setConstraints(constraints)
                        .build(),
                    OneTimeWorkRequestBuilder<GetSupportDataWorker>()
                        .setConstraints(constraints)
                        .build(),
                    OneTimeWorkRequestBuilder<GetDefaultSupportDataWorker>()
                        .setConstraints(constraints)
                        .build(),
                    OneTimeWorkRequestBuilder<DownloadRepeaterListWorker>()
                        .setConstraints(constraints)
                        .build()
                )
            )
            .enqueue()
    }

    /**
     * With exitProcess true, the process ends with status 0 once all handlers are disconnected.
     */
    private fun disconnectHandlers(exitProcess: Boolean = false) {
        handlers.disconnect()
        handlers.clear()
        if (exitProcess) kotlin.system.exitProcess(0)
    }

    /**
     * Defaults to true when never written, so the flag starts set even before the version check in
     * onCreate.
     */
    var reviewGoingToShow: Boolean
        set(value) {
            getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putBoolean("reviewGoingToShow", value).apply()
        }
        get() {
            return getSharedPreferences("main", Context.MODE_PRIVATE).getBoolean(
                "reviewGoingToShow",
                true
            )
        }

    /**
     * Stored under the key "lastVersion", not under the property's name.
     */
    var lastVersionCode: Int
        set(value) {
            getSharedPreferences("main", Context.MODE_PRIVATE).edit()
                .putInt("lastVersion", value).apply()
        }
        get() {
            // 0 when never stored, which never equals VERSION_CODE.
            return getSharedPreferences("main", Context.MODE_PRIVATE).getInt("lastVersion", 0)
        }

    /**
     * CellsService reports its stop: true from its onDestroy, false from its stopService.
     */
    fun onServiceStopped(destroyed: Boolean) {
        // The method only logs; the flag changes nothing else.
        Timber.tag("DEBUG").d("CellsService stopped, destroyed=$destroyed")
    }

    /**
     * Android calls onTerminate only on emulators, so this cleanup cannot be relied on for real
     * devices.
     */
    override fun onTerminate() {
        disconnectHandlers()
        BleController.destroyBleController()
        super.onTerminate()
    }

    /**
     * Used by Configuration.Provider; it matches the default configuration passed to initialize in
     * launchWorkManager.
     */
    override val workManagerConfiguration = Configuration.Builder().build()

    val userId: String
        get() {
            // The id is made once and reused afterwards; apply writes it asynchronously, but the
            // same value is returned at once.
            var stored =
                this.getSharedPreferences("main", Context.MODE_PRIVATE).getString("userId", null)

            if (stored == null) {
                stored = UUID.randomUUID().toString()
                this.getSharedPreferences("main", Context.MODE_PRIVATE)
                    .edit()
                    .putString("userId", stored)
                    .apply()
            }
            return stored
        }

    companion object {
        /**
         * Set only in onCreate of the main process; code in other processes or running before that
         * sees null.
         */
        var instance: App? = null
            private set

        var uiInForeground = false

        var isToastShow = false

        var lockNavigationWhenComplex: Boolean = false

        /**
         * May be swapped for a new scope by onLowMemory, so callers should read it each time
         * rather than keep a reference.
         */
        var appScope: CoroutineScope = MainScope()

        /**
         * Plain ArrayList shared across the process with no locking; writers and readers must
         * agree on threads.
         */
        val liteItems: MutableList<LiteCellRenderer.LiteCellAdapterItem> = ArrayList()

        val proCells: MutableList<ProPageState.Cell> = ArrayList()

        var isShowHistory = true
            set(value) {
                field = value
                // Before instance is set, a change is kept only in memory and not saved.
                instance?.getSharedPreferences("main", Context.MODE_PRIVATE)
                    ?.edit()?.putBoolean("isShowHistory", value)?.apply()
            }
    }
}

/*
 * Runs the app's main screen: it starts the background services, location updates and a log
 * collector, and shows the top entry of the main route stack in R.id.main_frame. Horizontal swipes
 * call changeMenuItem, which sends a RouteEvent.Replace on EventBus. initRoute reacts to
 * RouteState.mainStore by swapping the fragment, and menuItemOrder decides which way the new
 * screen slides in. App-link uids, a flexible in-app update and TraceDroid crash logging are
 * handled here too. The callbacks share the update-prompt flag, the log job and the handler list.
 */
package com.ixtevia.app.view.activity

import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import com.github.pwittchen.swipe.library.rx2.Swipe
import com.github.pwittchen.swipe.library.rx2.SwipeListener
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixtevia.app.App
import com.ixtevia.app.CheckAuthDialogFragment
import com.ixtevia.app.Const
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.Handler
import com.ixtevia.app.core.disconnect
import com.ixtevia.app.databinding.ActivityMainBinding
import com.ixtevia.app.ext.isGooglePlayServicesAvailable
import com.ixtevia.app.ext.px
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.handlers.pages.RepeaterPageHandler
import com.ixtevia.app.services.CellsService
import com.ixtevia.app.services.CheckInternetConnectionService
import com.ixtevia.app.services.ComplexService
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.RouteState
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.LiteFragment
import com.ixtevia.app.view.fragment.MainButtonNavigation
import com.ixtevia.app.view.fragment.ProFragment
import com.ixtevia.app.view.fragment.burger_menu.BurgerMenuFragment
import com.ixtevia.app.view.fragment.burger_menu.CheckAuthListener
import com.ixtevia.app.view.fragment.burger_menu.PartnershipAuthDialogFragment
import com.ixtevia.app.view.fragment.complex.ComplexHistoryDetailFragment
import com.ixtevia.app.view.fragment.complex.ComplexHistoryFragment
import com.ixtevia.app.view.fragment.complex.ComplexRunningFragment
import com.ixtevia.app.view.fragment.complex.instruction.ComplexInstructionFragment
import com.ixtevia.app.view.fragment.complex.result.ComplexResultFragment
import com.ixtevia.app.view.fragment.complex.start.ComplexStartFragment
import com.ixtevia.app.view.fragment.complex.steps.ComplexStepsFragment
import com.ixtevia.app.view.fragment.complex.steps.ComplexStepsPartnerFragment
import com.ixtevia.app.view.fragment.map.GoogleMapFragment
import com.ixtevia.app.view.fragment.map.MapFragment
import com.ixtevia.app.view.fragment.repeater.presentation.allDevices.RepeaterFragment
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import com.ixtevia.app.view.fragment.speed.SpeedFragment
import java.io.File
import java.io.FileWriter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.ligi.tracedroid.TraceDroid

class MainActivity : BaseActivity(), SwipeListener, CheckAuthListener, InstallStateUpdatedListener {

    /**
     * Handlers owned by this activity; disconnectHandlers disconnects them and empties the list
     * when the activity is destroyed.
     */
    private val handlers = arrayListOf<Handler>()

    /**
     * Swipe detector; dispatchTouchEvent gives it every touch, and onStart sets this activity as
     * its listener.
     */
    private val swipe by lazy { Swipe(20, 100.px) }

    /**
     * Coroutine that collects the log file; startLogging cancels a still-active one before
     * launching another, and stopLogging cancels it and sets it back to null.
     */
    var logJob: Job? = null

    /**
     * disconnectHandlers replaces this with a new SupervisorJob.
     */
    private var handlerJob: CompletableJob = SupervisorJob()

    lateinit var binding: ActivityMainBinding

    /**
     * Assigned in onCreate before checkForAppUpdate runs; onResume also uses it, which is safe
     * because onResume always follows onCreate.
     */
    private lateinit var appUpdateManager: AppUpdateManager

    companion object {
        /**
         * Request code passed to startUpdateFlowForResult.
         */
        private const val RC_APP_UPDATE = 1982
    }

    /**
     * Set when onResume opens the complete-update prompt and cleared when the user declines, so
     * resuming again while the prompt is open does not stack a second dialog.
     */
    private var isAskingForCompleteUpdate = false

    private val menuFragment by lazy {
        // Bottom menu fragment placed into R.id.bottom_navigation in onCreate; showMenu and
        // hideMenu only change its container's visibility.
        MainButtonNavigation()
    }

    private val locationCallback: LocationCallback by lazy {
        // Overrides nothing, so location results are not consumed here; stopLocationUpdates
        // removes this same lazy instance.
        object : LocationCallback() {}
    }

    private val fusedLocationClient by lazy {
        LocationServices.getFusedLocationProviderClient(this)
    }

    /**
     * Порядок расположения пунктов главного меню.
     */
    private val menuItemOrder = listOf(
        R.id.page_1,
        R.id.page_3,
        R.id.page_4,
        R.id.page_5,
        R.id.page_6
    )

    /**
     * Фрагменты, на которых Swipe не работает в главном меню.
     */
    private val ignoreSwipeFragment = listOf(
        MapFragment::class.java,
        GoogleMapFragment::class.java,
        ComplexInstructionFragment::class.java,
        ComplexStepsFragment::class.java,
        ComplexStepsPartnerFragment::class.java,
        ComplexResultFragment::class.java,
        ComplexHistoryFragment::class.java,
        ComplexHistoryDetailFragment::class.java
    )

    /**
     * Процесс старта
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialized before startLogging, which reads TraceDroid's stack-trace files.
        TraceDroid.init(this)

        // Runs before the layout is inflated: it writes the version and any crash trace from a
        // previous run to the log file, then starts the collector.
        startLogging()

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Keeps the screen on while this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        appUpdateManager = AppUpdateManagerFactory.create(this)
        checkForAppUpdate()

        // Запрос отзыва о приложении.
        // Спустя 10 минут.
        lifecycleScope.launch(Dispatchers.Main) {
            // Runs in lifecycleScope, so the review request is dropped if the activity is
            // destroyed before the delay ends.
            delay(600_000)
            this@MainActivity.showReview()
        }

        // Uses replace rather than add, so any fragment already in the container is swapped out
        // for menuFragment.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.bottom_navigation, menuFragment)
            .commit()

        initRoute()
        checkAppLink()

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // observeWhileResumed starts each time the activity reaches RESUMED and is
                // cancelled when it leaves that state.
                observeWhileResumed(this@MainActivity)
            }
        }
    }

    /**
     * With no argument (from onCreate) it reads the launch intent; onNewIntent passes the new
     * intent instead.
     */
    private fun checkAppLink(intent: Intent? = null) {
        val resultIntent = intent ?: getIntent() ?: return

        // Only an app link stores its uid; a start without one keeps the saved uid.
        if (resultIntent.dataString?.contains("www.app-link.example") == true) {
            // For a link whose path ends in /abc, uid is "abc"; a link with no path segments gives
            // null.
            val uid = resultIntent.data?.lastPathSegment
            // The uid is stored even when it is null or empty, while the dialog only opens for a
            // non-empty uid.
            AppPreferences.uid = uid

            if (!uid.isNullOrEmpty()
            ) {
                CheckAuthDialogFragment.getDialog(this, false)
                    .show(supportFragmentManager, "3")
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        checkAppLink(intent)
    }

    override fun onResume() {
        super.onResume()

        // Paired with stopLocationUpdates in onStop.
        startLocationUpdates()
        refreshToken()
        try {
            // Catches a flexible update that finished downloading while the app was away: a
            // DOWNLOADED status opens the install prompt, unless the flag shows one is already
            // pending.
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    if (!isAskingForCompleteUpdate) {
                        isAskingForCompleteUpdate = true
                        popupDialogForCompleteUpdate()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        // Cleared before super.onPause and set again in onStart.
        App.uiInForeground = false
        super.onPause()
    }

    private fun refreshToken() {
        val repository: RepeaterRepository = RepeaterRepository()
        val accessToken = AppPreferences.accessToken
        val refreshToken = AppPreferences.refreshToken
        if (accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty()) return
        // An unknown internet state (null store value) does not block the refresh; only a known
        // inactive connection does.
        InternetState.store.value?.let {
            if(!it.internetIsActive) return
        }
        runCatching {
            // Launched in lifecycleScope, so the refresh is cancelled along with the activity.
            lifecycleScope.launch {
                refreshTokenAsync(repository, this@MainActivity)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch goes to the swipe detector first and is then dispatched as usual; the
        // detector never consumes it.
        swipe.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to whatever fragment is in main_frame, if it is a BaseFragment.
        val frame = supportFragmentManager.findFragmentById(R.id.main_frame)
        (frame as? BaseFragment)?.let {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Процесс запуска
     */
    override fun onStart() {
        super.onStart()
        App.uiInForeground = true
        try {
            // If any of the three services fails to start, the failure is recorded in Crashlytics
            // and onStart carries on.
            startForegroundService(Intent(this, CellsService::class.java))
            startService(Intent(this, ComplexService::class.java))
            startService(Intent(this, CheckInternetConnectionService::class.java))
        } catch (t: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(t)
            t.printStackTrace()
        }
        swipe.setListener(this)

        // Menu selections are passed to onStartMenuItem in a coroutine.
        menuFragment.setOnNavigationItemSelectedListener {
            lifecycleScope.launch {
                onStartMenuItem(this@MainActivity, it)
            }
        }
        // In developer mode the repeater page opens once the activity has reached STARTED.
        if (Const.REPEATER_DEVELOPER_MODE) {
            lifecycleScope.launch {
                withStarted {
                    changeMenuItem(R.id.page_6)
                }
            }
        }
        val prefs = getSharedPreferences("main", Context.MODE_PRIVATE)
        // A missing "tutorial" preference counts as true. When it is false, visibility stays as
        // the layout sets it; while the overlay is visible, swipes are ignored.
        val tutorialShow = prefs.getBoolean("tutorial", true)
        if (tutorialShow) {
            if (Const.REPEATER_DEVELOPER_MODE) {
                binding.fTutorial.visibility = View.GONE
            } else {
                binding.fTutorial.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Изменение пункта меню
     */
    private fun navigateMenuItem(itemId: Int, activity: MainActivity) {
        // Each item sends its analytics event and then replaces the main route; page_4 chooses the
        // map fragment by Play Services availability, and unknown ids do nothing.
        when (itemId) {
            R.id.page_1 -> {
                App.instance?.appAnalytics?.sendEventYandex("Нижнее меню", "Монитор")
                EventBus.send(RouteEvent.Replace(LiteFragment.routeParams(), RouteEvent.Tag.MAIN))
            }
            R.id.page_3 -> {
                App.instance?.appAnalytics?.sendEventYandex("Нижнее меню", "Усилить сигнал")
                EventBus.send(RouteEvent.Replace(ComplexStartFragment.routeParams(), RouteEvent.Tag.MAIN))
            }
            R.id.page_4 -> {
                App.instance?.appAnalytics?.sendEventYandex("Нижнее меню", "Карта")
                activity.checkGooglePlayServicesAvailable()
            }
            R.id.page_5 -> {
                App.instance?.appAnalytics?.sendEventYandex("Нижнее меню", "Скорость")
                EventBus.send(RouteEvent.Replace(SpeedFragment.routeParams(), RouteEvent.Tag.MAIN))
            }
            R.id.page_6 -> {
                App.instance?.appAnalytics?.sendEventYandex("Нижнее меню", "Репитер")
                EventBus.send(RouteEvent.Replace(RepeaterFragment.routeParams(), RouteEvent.Tag.MAIN))
            }
            else -> return
        }
    }

    fun changeMenuItem(itemId: Int) {
        // While a complex measurement locks navigation, the user must confirm; only "Да" logs the
        // interruption and navigates, otherwise the current screen stays.
        if (App.lockNavigationWhenComplex) {
            showAlertDialog(
                null,
                "Вы хотите прервать комплексный замер сигнала?",
                "Да",
                "Нет") { positive ->
                if (positive) {
                    App.instance?.appAnalytics?.sendEventYandex("Комплексные замеры (шаги)", "Измерения прерваны пользователем")
                    navigateMenuItem(itemId, this@MainActivity)
                }
            }
            return
        }
        navigateMenuItem(itemId, this@MainActivity)
    }

    /**
     * Проверка доступности сервиса Google Play: если сервис доступен,
     * открываем GoogleMapFragment, иначе - MapFragment.
     */
    private fun checkGooglePlayServicesAvailable() {
        // Google map when Play Services is available, otherwise the plain map fragment.
        if (isGooglePlayServicesAvailable()) {
            EventBus.send(RouteEvent.Replace(GoogleMapFragment.routeParams(), RouteEvent.Tag.MAIN))
            return
        }
        EventBus.send(RouteEvent.Replace(MapFragment.routeParams(), RouteEvent.Tag.MAIN))
    }

    /**
     * Сообщаем Firebase какой экран активен.
     * @param cls Класс фрагмента.
     */
    fun activeScreen(cls: Class<out BaseFragment>) {
        // Matches on simple class names, with SpeedFragment matched by a literal string. For
        // example, ComplexRunningFragment maps to "Экран замеров"; any unlisted class gives null,
        // and nothing is logged.
        val name = when {
            cls.simpleName == LiteFragment::class.simpleName -> {
                "Lite экран"
            }
            cls.simpleName == ProFragment::class.simpleName -> {
                "Pro экран"
            }
            cls.simpleName == ComplexInstructionFragment::class.simpleName
                    || cls.simpleName == ComplexRunningFragment::class.simpleName -> {
                "Экран замеров"
            }
            cls.simpleName == "SpeedFragment" -> {
                "Экран замеров скорсти"
            }
            else -> {
                null
            }
        }
        if (name != null) {
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
                putString(FirebaseAnalytics.Param.SCREEN_NAME, name)
                putString(FirebaseAnalytics.Param.SCREEN_CLASS, cls.name)
            })
        }
    }

    /**
     * Процесс уничтожения Activity
     */
    override fun onDestroy() {
        // Sent before the handlers are disconnected and before super.onDestroy.
        EventBus.send(RepeaterPageHandler.RemoveAllConnectedDevice())
        disconnectHandlers()
        super.onDestroy()

        // stopLogging uses its own MainScope because lifecycleScope is cancelled by this point.
        stopLogging()
    }

    // Показываем фрагмент с вершины стека главного маршрута и следим за его изменениями.
    private fun initRoute() {
        RouteState.mainStore.bindFlowWhenResumed(lifecycleScope) { value ->
            runCatching {
                value.apply {
                    // The last stack entry is the screen to show; an empty stack clears
                    // main_frame.
                    val lastRoute = stack.lastOrNull()
                    if (lastRoute != null) {
                        val previous = supportFragmentManager.findFragmentById(R.id.main_frame)
                        // A new fragment instance is built on every emission, even if the route is
                        // the same as the one already shown.
                        val next = lastRoute.fragment.newInstance()
                        val navigator: FragmentTransaction =
                            supportFragmentManager.beginTransaction()

                        // The slide direction depends on the outgoing and incoming fragments'
                        // positions in menuItemOrder.
                        val newAnim = mainMenuAnim(
                            navigator,
                            previous as? BaseFragment,
                            next
                        )

                        val args = lastRoute.arguments
                        // Every fragment shown from the main route gets routeTag MAIN added to its
                        // arguments.
                        args.putSerializable("routeTag", RouteEvent.Tag.MAIN)
                        next.arguments = args
                        // Menu visibility follows the incoming fragment, and showMenu highlights
                        // its menuItemId.
                        if (next.menuIsShow) {
                            showMenu(next.menuItemId)
                        } else {
                            hideMenu()
                        }

                        newAnim.replace(R.id.main_frame, next).commit()
                        activeScreen(lastRoute.fragment)
                    } else {
                        val old = supportFragmentManager.findFragmentById(R.id.main_frame)
                        if (old != null) {
                            supportFragmentManager.beginTransaction().remove(old).commit()
                        }
                    }
                }
            }
        }
    }

    fun hideMenu() {
        binding.bottomNavigation.visibility = View.GONE
    }

    fun showMenu(activeItemId: Int) {
        // Highlights the item first, then makes the menu visible.
        menuFragment.selectItem(activeItemId)
        binding.bottomNavigation.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // super is not called; back handling is left to observeBackPressed. doOnce is created
        // outside repeatOnLifecycle, so its value carries over each time the block restarts on
        // STARTED.
        lifecycleScope.launch {
            val doOnce = Ref.BooleanRef()
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeBackPressed(doOnce, this@MainActivity)
            }
        }
    }

    fun showBurgerMenu(show: Boolean) {
        binding.fBurger.visibility = if(show) View.VISIBLE else View.GONE
        if (show) {
            // The burger fragment is fetched from its container only when the menu is being shown.
            val burgerMenuFragment = binding.frBurger.getFragment<BurgerMenuFragment>()
            burgerMenuFragment.onShow()
            burgerMenuFragment.show()
        }
    }

    override fun onStop() {
        super.onStop()
        stopLocationUpdates()
    }


    private fun startLocationUpdates() {
        // Asks for updates every 10000 ms, no faster than every 2000 ms, at high accuracy,
        // delivered on the main looper.
        val locationRequest = LocationRequest.create().apply {
            interval = 10000
            fastestInterval = 2000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback, Looper.getMainLooper()
        )
    }

    private fun stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    fun mainMenuAnim(
        navigator: FragmentTransaction,
        preview: BaseFragment?,
        next: BaseFragment
    ): FragmentTransaction {
        // No animation when there is no previous BaseFragment or when the incoming screen hides
        // the menu.
        if (preview == null || !next.menuIsShow) {
            return navigator
        }
        // If the previous screen is page_5 (index 3) and the next is page_1 (index 0), 3 > 0 gives
        // from_left/to_right. Ids missing from the list have index -1, so two of them compare
        // equal and get no animation.
        return if (menuItemOrder.indexOf(preview.menuItemId) > menuItemOrder.indexOf(next.menuItemId)) {
            navigator.setCustomAnimations(
                R.anim.from_left,
                R.anim.to_right
            )
        } else if (menuItemOrder.indexOf(preview.menuItemId) < menuItemOrder.indexOf(next.menuItemId)
        ) {
            navigator.setCustomAnimations(
                R.anim.from_right,
                R.anim.to_left
            )
        } else {
            navigator
        }
    }

    /**
     * Only finished swipes (the onSwiped methods) act; the in-progress callbacks are empty.
     */
    override fun onSwipingLeft(event: MotionEvent) {
    }

    override fun onSwipingRight(event: MotionEvent) {
    }

    override fun onSwipingUp(event: MotionEvent) {
    }

    override fun onSwipingDown(event: MotionEvent) {
    }

    override fun onSwipedLeft(event: MotionEvent) : Boolean {
        // An open overlay route blocks swipe navigation.
        val overlay =  RouteState.overlayStore.value as RouteState
        if(overlay.stack.isNotEmpty()) return true
        if (binding.fTutorial.visibility == View.VISIBLE) {
            return true
        }
        // Returns false only after navigating; every ignored case returns true.
        val fragment = supportFragmentManager.findFragmentById(R.id.main_frame) as? BaseFragment
        fragment?.let {
            if (ignoreSwipeFragment.contains(it::class.java)) {
                return true
            }
            if (it.menuIsShow) {
                return try {
                    // From page_3 (index 1) this opens page_4. From page_6 (index 4) the index
                    // becomes 5, the lookup throws, and the catch returns true. An id missing from
                    // the list gives -1 + 1 = 0, which opens page_1.
                    var i = menuItemOrder.indexOf(it.menuItemId)
                    i += 1
                    changeMenuItem(menuItemOrder[i])
                    false
                } catch (t: Throwable) {
                    true
                }
            }
        }
        return true
    }

    override fun onSwipedRight(event: MotionEvent): Boolean {
        val overlay = RouteState.overlayStore.value as RouteState
        if(overlay.stack.isNotEmpty()) return true
        if (binding.fTutorial.visibility == View.VISIBLE) {
            return true
        }
        val fragment = supportFragmentManager.findFragmentById(R.id.main_frame) as? BaseFragment
        fragment?.let {
            if (ignoreSwipeFragment.contains(it::class.java)) {
                return true
            }
            if (it.menuIsShow) {
                return try {
                    // From page_1 (index 0) the index becomes -1, the lookup throws, and the catch
                    // returns true; an id missing from the list gives -2 and is ignored the same
                    // way.
                    var i = menuItemOrder.indexOf(it.menuItemId)
                    i -= 1
                    changeMenuItem(menuItemOrder[i])
                    false
                } catch (t: Throwable) {
                    true
                }
            }
        }
        return true
    }

    override fun onSwipedUp(event: MotionEvent): Boolean {
        // Vertical swipes are not used for navigation.
        return false
    }

    override fun onSwipedDown(event: MotionEvent): Boolean {
        return false
    }


    private fun disconnectHandlers() {
        // Disconnects the handlers before emptying the list, then gives handlerJob a new
        // SupervisorJob.
        handlers.disconnect()
        handlers.clear()
        handlerJob = SupervisorJob()
    }

    override fun openDialog(status: Boolean) {
        // Only status false asks for phone confirmation; on "Хорошо" the partnership dialog opens,
        // and any error while showing it is swallowed. Status true does nothing.
        if (!status) {
            showAlertDialog(
                null,
                "Для связи с тех поддержкой вам нужно подтвердить номер телефона.",
                "Хорошо"
            ) { positive ->
                if (positive) {
                    try {
                        PartnershipAuthDialogFragment.getDialog(this@MainActivity)
                            .show(supportFragmentManager, "1")
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Методы для включения и обработки In-App Update
     */

    private fun checkForAppUpdate() {
        // The FLEXIBLE type lets the app stay usable while the update downloads.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Проверяем есть ли обновление.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability()
                == UpdateAvailability.UPDATE_AVAILABLE
            ) {

                // Registered before the flow starts so install-state changes reach onStateUpdate;
                // unregistered again if the flow cannot start.
                appUpdateManager.registerListener(this)
                try {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.FLEXIBLE,
                        this,
                        RC_APP_UPDATE
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                    appUpdateManager.unregisterListener(this)
                }
            }
        }
    }

    override fun onStateUpdate(state: InstallState) {
        // DOWNLOADING and any unlisted status are ignored; DOWNLOADED asks to install; INSTALLED
        // unregisters this listener.
        when {
            state.installStatus() == InstallStatus.DOWNLOADING -> {

            }
            state.installStatus() == InstallStatus.DOWNLOADED -> {
                // Спрашиваем пользователя, когда он хочет обновиться.
                popupDialogForCompleteUpdate()
                return
            }
            state.installStatus() == InstallStatus.INSTALLED -> {
                appUpdateManager.unregisterListener(this)
            }
        }
    }

    // Спрашиваем пользователя, когда он хочет обновиться.
    private fun popupDialogForCompleteUpdate() {
        val msg = getString(R.string.update_downloaded_message)
        val btnNo = getString(R.string.button_not_now)
        val btnYes = getString(R.string.button_continue)

        // "Yes" installs the downloaded update through completeUpdate; "No" clears the flag so the
        // next onResume asks again.
        showNewAlertDialog(null, msg, btnYes, btnNo) { positive ->
            if (positive) {
                appUpdateManager.completeUpdate()
            } else {
                isAskingForCompleteUpdate = false
            }
        }
    }

    
    private fun startLogging() {
        val appVersion = "version: "+packageManager.getPackageInfo(packageName, 0).versionName
        // The TraceDroid report is added only when trace files exist; otherwise only the version
        // line is written.
        val report = if (TraceDroid.getStackTraceFiles().isNotEmpty()) {
            "\n[TraceDroid Report] ${TraceDroid.getTraceDroidMetaInfo().appPackageName}${TraceDroid.getStackTraceText(
                10
            )}"
        } else ""
        val log = "$appVersion$report"
        filesDir.run {
            val logDir = resolve("log")
            val logFile = File(logDir, "log.txt")
            // Once the file is larger than 3145728 bytes, the whole log directory is deleted and
            // recreated below, so logging starts again from an empty file.
            if (logFile.length() > 3145728) { // 3 Mb
                logDir.deleteRecursively()
            }
            logDir.mkdir()
            // Appends, so headers from earlier launches stay until the size limit is reached.
            val writer = FileWriter(logFile, true)
            with(writer) {
                append(log).appendLine()
                flush()
                close()
            }
            // Trace files are deleted once written, so each crash is logged only once.
            if (TraceDroid.getStackTraceFiles().isNotEmpty()) {
                TraceDroid.deleteStacktraceFiles()
            }

            if (this@MainActivity.logJob?.isActive == true) {
                this@MainActivity.logJob?.cancel()
            }
            // Runs on IO in its own scope, not tied to the lifecycle; only stopLogging ends it.
            this@MainActivity.logJob = CoroutineScope(Dispatchers.IO).launch {
                logFile.collectLog()
            }
        }
    }

    

    private fun stopLogging() {
        // cancelAndJoin suspends, so it needs a coroutine; MainScope is used because
        // lifecycleScope is already cancelled in onDestroy.
        MainScope().launch {
            this@MainActivity.logJob?.cancelAndJoin()
            this@MainActivity.logJob = null
        }
    }

    private fun sendTraceDroidStackTracesIfExist(): Boolean {
        // Returns false and shows nothing when there are no trace files; otherwise it shows the
        // dialog and returns true.
        if (TraceDroid.getStackTraceFiles().isEmpty()) {
            return false
        }

        val builder = AlertDialog.Builder(this)
        val errorDialog = builder.setTitle("Отчёт об ошибке")
            .setMessage("Во время предыдущего запуска была обнаружена проблема. Хотите отправить отчёт о сбое, чтобы помочь устранить эту проблему?")
            .setPositiveButton("Отправить") { dialog, which ->
                filesDir.run {
                    val logDir = resolve("log")
                    logDir.deleteRecursively()
                    logDir.mkdir()
                    val logFile = File(logDir, "log.txt")
                    val writer = FileWriter(logFile)
                    with(writer) {
                        append(prepareLog())
                        flush()
                        close()
                    }
                    logDir.sendLog()
                }
            }
            .setNegativeButton("Нет") { dialog, which ->
                TraceDroid.deleteStacktraceFiles()
            }
            .setNeutralButton("Скопировать") { dialog, which ->
                copyToClipboard(this, prepareLog())
                // Copies the report, then deletes the traces just as "Нет" does.
                TraceDroid.deleteStacktraceFiles()
            }
            .create()
        errorDialog.show()

        return true
    }

    private fun prepareLog(): String {
        // Same header as startLogging, except the report line is always present, even with no
        // traces.
        return "version: ${packageManager.getPackageInfo(packageName, 0).versionName}\n[TraceDroid Report] ${TraceDroid.getTraceDroidMetaInfo().appPackageName}${TraceDroid.getStackTraceText(
            10
        )}"
    }

    private fun File.sendLog() {
        // GlobalScope keeps the upload running after the activity is gone.
        GlobalScope.launch(Dispatchers.Main) {
            uploadLog(this@sendLog)
        }
    }
}

/*
 * Shows cell stations on a Google map with the device's position, and hides the map behind a
 * permissions or location panel until both are available. Most data comes from MapPageState.store
 * and CellsState.store as flows collected while the fragment is resumed. Those flows redraw
 * cluster items, the own-position marker, the header and a line to the selected station.
 * selectedBS is the shared selection: cluster dialog rows set it, the camera and line code read
 * it, and several actions clear it. googleMap and clusterManager stay null until onMapReady, so
 * map work is skipped before then.
 */
package com.ixtevia.app.view.fragment.map

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator
import com.google.maps.android.ui.IconGenerator
import com.ixtevia.app.App
import com.ixtevia.app.CheckAuthDialogFragment
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.databinding.FragmentGoogleMapBinding
import com.ixtevia.app.ext.Nullable
import com.ixtevia.app.ext.frq
import com.ixtevia.app.ext.getOperatorName
import com.ixtevia.app.ext.launchAndWait
import com.ixtevia.app.ext.toPoint
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.rest.RestApiService
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.activity.showAlertDialog
import com.ixtevia.app.view.common.CustomSnackbar
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.CommunicationSpecFragment
import com.ixtevia.app.view.fragment.burger_menu.CheckAuthListener
import com.ixtevia.app.view.fragment.burger_menu.PartnershipAuthDialogFragment
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import io.reactivex.rxjava3.processors.BehaviorProcessor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import timber.log.Timber

//Google map not YandexMapkit
class GoogleMapFragment : BaseFragment(), OnMapReadyCallback, CheckAuthListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold the view
     * hierarchy after the view is gone.
     */
    private var _binding: FragmentGoogleMapBinding? = null
    /**
     * Throws if read while _binding is null, so it may only be used while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * Set by openAppSettings and never cleared, so once the user has been sent to settings, every
     * later onResume re-runs updatePermissionsState.
     */
    private var cameFromSettings = false

    companion object {
        /**
         * Builds the RouteEvent parameters naming this fragment's class, for navigation through
         * EventBus.
         */
        fun routeParams(): RouteEvent.RouteParams {
            return RouteEvent.RouteParams(GoogleMapFragment::class.java)
        }

    }

    /**
     * Null until onMapReady delivers the map; every use goes through a null check, so map work
     * requested earlier is skipped.
     */
    internal var googleMap: GoogleMap? = null
    /**
     * Created in onMapReady; while it is null, the clearItems, addItem and cluster calls made
     * through ?. do nothing.
     */
    internal var clusterManager: ClusterManager<MyItem>? = null
    /**
     * Must exist before the first onStart, which registers it; onStop unregisters it, keeping the
     * two calls paired.
     */
    private lateinit var locationChangeReceiver: BroadcastReceiver
    /**
     * Last device position seen by the position collector, stored even without a map so onMapReady
     * can place the marker and centre on it.
     */
    internal var myPosition: LatLng? = null
    /**
     * The single own-position marker: created once, afterwards only moved.
     */
    internal var myPositionMarker: Marker? = null
    /**
     * Last cluster list dialog opened, kept so the station click listener can dismiss it after a
     * selection.
     */
    internal var bsListDialog: ClusterDialogFragment? = null

    /**
     * Both location permissions are needed; arePermissionsGranted returns false if either is
     * missing.
     */
    private val permissions =
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

    /**
     * Registered in a property initializer, which puts it ahead of the fragment reaching STARTED,
     * as registerForActivityResult requires; the callback gets a map of permission to granted
     * flag.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val allGranted = permissions.all { it.value }

            // Example: fine denied and coarse granted gives allGranted false, so only the
            // rationale check below decides whether the settings dialog appears; if a rationale is
            // still possible nothing happens.
            if (allGranted) {
                updatePermissionsState()
            } else if (permissions.keys.none { shouldShowRequestPermissionRationale(it) }) {
                // No rationale after a denial means the system will not ask again.
                showSettingsDialog()
            }
        }

    /**
     * Zoom used when centring on the device, both in onMapReady and for the move-to-me button.
     */
    private val defaultZoom = 15f
    /**
     * Camera positions pushed here are debounced and written into MapPageState as mapZoom.
     */
    internal val currentCameraPosition = BehaviorProcessor.create<CameraPosition>()
    /**
     * Wrapped in Nullable because RxJava 3 processors reject null values; starts empty, so
     * collectors that filter out empty values see nothing until a station is chosen.
     */
    val selectedBS: BehaviorProcessor<Nullable<MapPageState.CellToMap>> =
        BehaviorProcessor.createDefault(Nullable<MapPageState.CellToMap>(null))

    /**
     * Renders the SIM status header bound in onResume; tapping it opens the system data roaming
     * settings.
     */
    internal val statusHeaderRenderer = StatusHeaderRenderer().apply {
        clickListener = {
            startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))
        }
    }

    /**
     * Lines drawn by updateActiveCellPolylines, kept so each redraw can remove them from the map
     * before adding new ones.
     */
    internal val activePolylines = mutableListOf<Polyline>()
    /**
     * Distance label markers, removed and cleared together with activePolylines.
     */
    internal val distanceMarkers = mutableListOf<Marker>()
    /**
     * Collector started by updateActiveCellPolylines; cancelled and replaced on each call so only
     * one redraw loop exists.
     */
    private var activePolylinesJob: Job? = null
    /**
     * Header collector from onResume, cancelled before a new one starts on the next resume.
     */
    private var headerJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root view to
        // the container itself.
        _binding = FragmentGoogleMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override val menuItemId: Int = R.id.page_4
    override val menuIsShow = true

    /**
     * Creates the receiver here because onStart registers it; on each providers-changed broadcast
     * it re-checks permission and location state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Создаем BroadcastReceiver
        locationChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                    updatePermissionsState()
                }
            }
        }
    }


    /**
     * Wires buttons and starts the collectors; map setup itself waits until getMapAsync calls
     * onMapReady.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Safe cast: if no SupportMapFragment is found, getMapAsync is never called and googleMap
        // stays null.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as? SupportMapFragment
        mapFragment?.getMapAsync(this)

        binding.header.tvHeaderTitle.text = "Карта"


        // Sends an analytics event, then shows a snackbar warning that station locations may be
        // inaccurate, whose action dismisses it.
        binding.btnHelp.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex("Google карта", "Кнопка с вопросом")
            if (context == null) return@setOnClickListener
            val providers = MapPageState.BSProvider.entries.toTypedArray()
            CustomSnackbar.make(
                it,
                "Информация о местоположении станций может быть недостоверной",
            ) {
                it.dismiss()
            }.show()
        }

        // Rows with an empty cell list are ignored; otherwise the row becomes the selection, which
        // pans the camera and feeds the device-to-station line, and the cluster dialog closes.
        ClusterDialogFragment.setClickListener {
            if (it.cellToMap.cells.isNotEmpty()) {
                selectedBS.onNext(Nullable(it.cellToMap))
                bsListDialog?.dismiss()
            }
        }

        //Фильтр кнопка
        binding.btnFilter.setOnClickListener {
            // Opens the map filter screen by sending a RouteEvent.Add on EventBus.
            App.instance?.appAnalytics?.sendEventYandex("Google карта", "Фильтр")
            EventBus.send(
                RouteEvent.Add(
                    MapFilterFragment.init()
                )
            )
        }

        //бургер меню
        binding.header.btnBurger.setOnClickListener {
            (activity as MainActivity).showBurgerMenu(true)
        }

        //Обратная связь
        binding.footer.sendFeedback.setOnClickListener {
            // Order of checks: no internet shows a warning first; an authenticated user gets the
            // spec dialog directly; anyone else gets the auth check dialog with this fragment as
            // listener, which reports back through openDialog.
            App.instance?.appAnalytics?.sendEventYandex(
                "Google карта",
                (it as AppCompatButton).text.toString()
            )

            // A null store value is not equal to false, so an unknown connection state falls
            // through to the auth checks.
            if (InternetState.store.value?.internetConnection == false) {
                // The callback opens the spec dialog whichever button the user pressed.
                activity?.showAlertDialog(
                    message = "У вас проблемы с подключением в интернету.",
                    actionMessage = "Хорошо",
                    callback = { isAgree ->
                        CommunicationSpecFragment.getDialog().show(parentFragmentManager, "2")
                    }
                )
                return@setOnClickListener
            }

            if (PartnershipAuthState.store.value?.isAuth == true) {
                CommunicationSpecFragment.getDialog().show(parentFragmentManager, "2")
                return@setOnClickListener
            }

            CheckAuthDialogFragment.getDialog(this).show(childFragmentManager, "3")
        }

        //переместит карту в точку моего местоположения
        binding.btnMoveToMe.setOnClickListener {
            // Clears the selection first; the store must hold a value or the !! throws, and with
            // no known position the button does nothing.
            closeOpennedObject()
            val myPosition = MapPageState.store.value!!.myPosition?.toPoint() ?: return@setOnClickListener
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(myPosition.latitude, myPosition.longitude), defaultZoom))
        }

        //Кнопка zoom+
        binding.btnZoomPlus.setOnClickListener {
            googleMap?.animateCamera(CameraUpdateFactory.zoomIn())
        }

        //Кнопка zoom-
        binding.btnZoomMinus.setOnClickListener {
            googleMap?.animateCamera(CameraUpdateFactory.zoomOut())
        }

        binding.footer.sendMeasurements.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex(
                "Google карта",
                (it as AppCompatButton).text.toString()
            )
            // Runs sendMeasurementsData in a coroutine tied to the fragment's lifecycle.
            lifecycleScope.launch {
                sendMeasurementsData()
            }
        }

        binding.vCellsList.setOnClickListener {
            // Tapping the cell list clears the selection.
            selectedBS.onNext(Nullable(null))
        }

        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Rebinds the existing root view to reach the title; this collector runs whenever
                // the view lifecycle is at least CREATED.
                val viewBinding = FragmentGoogleMapBinding.bind(view)
                //отображает настройки фильтра
                MapPageState.store.behavior
                    .asFlow()
                    .buffer(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
                    .collect { value ->

                        val filter = value.enabledFilters
                            .map { it.toColorName() }
                            .joinToString(", ")

                        // && binds tighter than ||, so this reads as "no filters, or all five
                        // colours enabled"; both mean nothing is hidden and the title is cleared.
                        // Example: only RED and GREEN enabled gives a title listing the two colour
                        // names joined by ", ".
                        if (value.enabledFilters.isEmpty() ||
                            value.enabledFilters.contains(MapPageState.CellColor.GREEN) &&
                            value.enabledFilters.contains(MapPageState.CellColor.BLACK) &&
                            value.enabledFilters.contains(MapPageState.CellColor.LB) &&
                            value.enabledFilters.contains(MapPageState.CellColor.RED) &&
                            value.enabledFilters.contains(MapPageState.CellColor.YELLOW)
                        ) {
                            viewBinding.tvTitle.text = ""
                        } else {
                            viewBinding.tvTitle.text =
                                "Отображена база станций BSGate (${filter})"
                        }
                    }
            }
        }

        //связи активных станций с выбранной станцией
        lifecycleScope.launch {
            // The block returns right after these two calls, so on each resume the selection is
            // cleared and the line collector restarted once.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                closeOpennedObject()
                updateActiveCellPolylines()
            }
        }

        lifecycleScope.launch {
            //рисование станций на карте
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Redraws only when cellToMapList changes. collectLatest cancels a drawing still
                // in progress when a newer list arrives, and items are cleared first so stations
                // are not added twice.
                MapPageState.store.behavior
                    .asFlow()
                    .distinctUntilChangedBy { it.cellToMapList }
                    .collectLatest { state ->
                        clusterManager?.clearItems()
                        // A null list is treated as empty; the list is filtered on IO before
                        // points are placed.
                        showUnactivePoints(cellFilter(state.cellToMapList ?: emptyList()))
                    }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The 10 ms debounce publishes only the last position of a burst; the zoom is
                // truncated, so 15.7 is stored as 15.
                currentCameraPosition.debounce(10, TimeUnit.MILLISECONDS).asFlow().collect { position ->
                    MapPageState.dispatch { copy(mapZoom = position.zoom.toInt()) }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {

                //прослушивает моё местоположение
                MapPageState.store
                    .behavior
                    .asFlow()
                    .mapNotNull { it.myPosition }
                    .distinctUntilChanged()
                    .collect { (lat, lon) ->
                        val position = LatLng(lat, lon)
                        // Stored before the map check so onMapReady can use a position that
                        // arrived before the map.
                        myPosition = position
                        // With no map yet, the marker is created later in onMapReady from
                        // myPosition.
                        val map = googleMap ?: return@collect
                        val marker = myPositionMarker
                        // An existing marker is moved rather than re-added, keeping a single
                        // own-position marker; the 0.55 vertical anchor puts the point just below
                        // the icon's centre.
                        if (marker != null) {
                            marker.position = position
                        } else {
                            myPositionMarker = map.addMarker(
                                MarkerOptions()
                                    .position(position)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.image_map_my))
                                    .anchor(0.5f, 0.55f)
                            )
                        }
                    }
            }
        }

        lifecycleScope.launch {
            // Each non-empty selection pans the camera to the station without changing zoom; lat
            // and lon must be non-null or the !! throws.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                //перемещает камеру к выбранной станции
                selectedBS
                    .asFlow()
                    .mapNotNull { it.value }
                    .collect { cellToMap ->
                        googleMap?.animateCamera(
                            CameraUpdateFactory.newLatLng(
                                LatLng(cellToMap.lat!!.toDouble(), cellToMap.lon!!.toDouble())
                            )
                        )
                    }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {

                // Reacts only when activeCells changes; INVISIBLE hides the list but keeps its
                // layout space.
                MapPageState.store.behavior
                    .asFlow()
                    .distinctUntilChangedBy { it.activeCells }
                    .collect {
                        //если активных станций нет, скрывает список
                        binding.vCellsList.visibility =
                            if (it.activeCells.isEmpty()) View.INVISIBLE else View.VISIBLE
                    }
            }
        }

        // Sends analytics, then checks the other map's usage limits before switching to it.
        binding.yandexMap.setOnClickListener {
            App.instance?.appAnalytics?.sendEventYandex(
                "Google карта",
                "Перейти в Яндекс карту"
            )
            launchAndWait {
                checkYandexMapLimits()
            }
        }

        binding.permissionsButton.setOnClickListener {
            showPermissionExplanationDialog()
        }

        binding.locationButton.setOnClickListener {
            openLocationSettings()
        }
    }

    private fun checkYandexMapLimits() {
        // The request runs on the IO dispatcher; both dialogs are switched to the main dispatcher
        // because they touch the UI.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RestApiService.instance.mapkitLimits.await()
                val limit = response.limits?.mapkit_dau?.limit
                val value = response.limits?.mapkit_dau?.value

                // A missing limit or value counts as under the limit. Example: limit 1000 with
                // value 999 navigates to MapFragment; value 1000 shows the limit dialog.
                if (value == null || limit == null || value < limit) {
                    EventBus.send(
                        RouteEvent.Add(
                            MapFragment.routeParams()
                        )
                    )

                } else {
                    withContext(Dispatchers.Main) {
                        showLimitReachedDialog(this@GoogleMapFragment)
                    }
                }
            } catch (e: Exception) {
                // Any exception from the request or the response fields shows the error dialog
                // instead of navigating.
                withContext(Dispatchers.Main) {
                    showLimitsError(
                        this@GoogleMapFragment,
                        e
                    )
                }
            }
        }
    }

    /**
     * Example: at density 3.0, 1 dp becomes 3 px.
     */
    private fun dpToPx(dp: Float): Float {
        return dp * requireContext().resources.displayMetrics.density
    }

    /**
     * Offsets items that share exact coordinates by about 1 dp on screen; a lone item, or a call
     * made before the map exists, keeps the base position.
     */
    internal fun jitterLatLng(base: LatLng, index: Int, total: Int): LatLng {
        if (total <= 1) return base
        val map = googleMap ?: return base
        val projection = map.projection
        val radiusPx = dpToPx(1f).toDouble()
        // Angles step by 30 degrees and wrap after 12 items, so index 0 and index 12 get the same
        // offset. Example: index 3 gives 90 degrees, so dx is 0 and dy is one radius, which points
        // downward on screen.
        val angle = Math.toRadians((index % 12) * 30.0)
        val dx = cos(angle) * radiusPx
        val dy = radiusPx * sin(angle)
        // The offset is applied in screen pixels through the current projection, so its size in
        // degrees depends on the zoom when this runs.
        val screen = projection.toScreenLocation(base)
        val target = PointF((screen.x + dx).toFloat(), (screen.y + dy).toFloat())
        // The Point constructor takes ints, so the target is truncated to whole pixels before
        // being turned back into a LatLng.
        return projection.fromScreenLocation(Point(target.x.toInt(), target.y.toInt()))
    }

    /**
     * Removes old overlays at once, then starts a collector that redraws from the latest store
     * state.
     */
    internal fun updateActiveCellPolylines() {
        // очистить предыдущие полилинии и маркеры
        activePolylines.forEach { it.remove() }
        activePolylines.clear()
        distanceMarkers.forEach { it.remove() }
        distanceMarkers.clear()

        // Each call replaces the previous collector; the RESUMED block calls this on every resume.
        activePolylinesJob?.cancel()
        // throttleLast(1 s) passes on only the last state of each second, and the one-slot
        // DROP_OLDEST buffer keeps just the newest state if drawing falls behind.
        activePolylinesJob = lifecycleScope.launch {
            MapPageState.store
                .behavior
                .throttleLast(1, TimeUnit.SECONDS)
                .asFlow()
                .buffer(1, BufferOverflow.DROP_OLDEST)
                .collect { state ->
                    activePolylines.forEach { it.remove() }
                    activePolylines.clear()
                    distanceMarkers.forEach { it.remove() }
                    distanceMarkers.clear()
                    // ActiveCellCollector receives every state after old overlays are removed and
                    // before the early returns below, so it runs even with no map, position or
                    // selection.
                    ActiveCellCollector(this@GoogleMapFragment).emit(state)

                    // Drawing the line needs the map, the device position and a selection; if any
                    // is missing, the map is left cleared.
                    val map = googleMap ?: return@collect
                    val (lat, lon) = state.myPosition ?: return@collect
                    val myLatLng = LatLng(lat, lon)
                    val selected = selectedBS.value?.value ?: return@collect
                    val selectedLatLng = LatLng(selected.lat!!.toDouble(), selected.lon!!.toDouble())

                    activePolylines.add(
                        map.addPolyline(
                            PolylineOptions()
                                .add(myLatLng, selectedLatLng)
                                .color(Color.BLACK)
                                .width(5f)
                        )
                    )
                    // Текст посередине сегмента
                    val midLatLng = LatLng(
                        (myLatLng.latitude + selectedLatLng.latitude) / 2,
                        (myLatLng.longitude + selectedLatLng.longitude) / 2
                    )
                    // The distance is great-circle metres, truncated. The label's midpoint is the
                    // plain average of the coordinates, e.g. (55.0, 37.0) and (55.2, 37.4) give
                    // (55.1, 37.2).
                    val distance = SphericalUtil.computeDistanceBetween(myLatLng, selectedLatLng).toInt()
                    // The label is a text bitmap centred on the midpoint; if addMarker returns
                    // null, nothing is tracked.
                    map.addMarker(
                        MarkerOptions()
                            .position(midLatLng)
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    IconGenerator(requireContext()).makeIcon("$distance м")
                                )
                            )
                            .anchor(.5f, .5f)
                    )?.let { distanceMarkers.add(it) }
                }
        }
    }


    /**
     * Re-checks permissions on each start, then listens for provider changes until onStop
     * unregisters the receiver.
     */
    override fun onStart() {
        super.onStart()

        //показывает карту, если есть разрешения и включено местоположение
        updatePermissionsState()

        // Регистрируем receiver для отслеживания изменений состояния GPS
        val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        requireContext().registerReceiver(locationChangeReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        requireContext().unregisterReceiver(locationChangeReceiver)
    }


    /**
     * Stores the map, places the own-position marker if a position arrived first, and sets up
     * clustering.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap

        myPosition?.let {
            if (myPositionMarker != null) {
                myPositionMarker?.position = it
            } else {
                myPositionMarker = googleMap.addMarker(
                    MarkerOptions()
                        .position(it)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.image_map_my))
                        .anchor(0.5f, 0.55f)
                )
            }
            // Jumps without animation to the device at the default zoom, only when a position is
            // already known.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(it, defaultZoom))
        }

        googleMap.uiSettings.apply {
            isMapToolbarEnabled = false
            isZoomControlsEnabled = false
            isCompassEnabled = true
        }

        // Needs the map, so it is created here. The camera-idle and marker-click listeners hand
        // map events to it, so it re-clusters when the camera stops and handles marker taps.
        clusterManager = ClusterManager<MyItem>(context, googleMap)
        googleMap.setOnCameraIdleListener(clusterManager)
        googleMap.setOnMarkerClickListener(clusterManager)
        // Wraps the distance-based grouping in the library's pre-caching decorator.
        clusterManager?.algorithm =
            PreCachingAlgorithmDecorator<MyItem>(NonHierarchicalDistanceBasedAlgorithm())
        clusterManager!!.renderer =
            CustomMapClusterRenderer(requireContext(), googleMap, clusterManager!!)
        clusterManager!!.markerCollection.setInfoWindowAdapter(CustomInfoWindow(requireContext()))
        // A cluster tap reads the station stored in each item's tag, filters the list on IO, and
        // opens the list dialog on the activity's fragment manager. The dialog reference is stored
        // so a row click can dismiss it.
        clusterManager!!.setOnClusterClickListener { cluster ->
            lifecycleScope.launch {
                //список станций кластера
                val cells = cluster.items.mapNotNull { it.tag as? MapPageState.CellToMap }
                val bsListDialog = ClusterDialogFragment.init(cellFilter(cells).toMutableList())
                    .also { this@GoogleMapFragment.bsListDialog = it }

                bsListDialog.show(
                    requireActivity().supportFragmentManager,
                    "ClusterDialogFragment"
                )
            }
            // Returning true marks the tap as consumed, so the library's default cluster click
            // behaviour does not run.
            true
        }
    }

    /**
     * Runs CellFilterLambda on the IO dispatcher and returns its result to the caller's context.
     */
    internal suspend fun cellFilter(cellToMapList: List<MapPageState.CellToMap>): List<MapPageState.CellToMap> {
        return withContext(Dispatchers.IO) {
            CellFilterLambda(cellToMapList)()
        }
    }

    /**
     * Binds the header at once from the current value, then restarts a collector for later
     * changes.
     */
    override fun onResume() {
        super.onResume()

        val store = CellsState.store
        val value = store.value
        // Lets the collector skip its first emission when that emission is the same instance bound
        // just above; every later emission is bound.
        val alreadyBound = AtomicBoolean(false)
        value?.let { cellsState ->
            statusHeaderRenderer.bindItem(
                binding.iStatusHeader.root, cellsState.simSimStatus
            )
        }

        // Cancels the previous resume's collector so only one header collector runs.
        headerJob?.cancel()
        headerJob = lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                store.behavior
                    .asFlow()
                    .collect { cellsState ->
                        // текущее значение уже отображено выше
                        if (!alreadyBound.getAndSet(true) && cellsState === value) return@collect
                        statusHeaderRenderer.bindItem(
                            binding.iStatusHeader.root, cellsState.simSimStatus
                        )
                    }
            }
        }

        // Only after openAppSettings has run does a resume re-check permissions here; onStart
        // checks on every start anyway.
        if (cameFromSettings) {
            updatePermissionsState()
        }
    }

    /**
     * Adds station items in two passes. Each pass groups stations on IO and then adds items on the
     * calling context; the caller clears old items first.
     */
    internal suspend fun showUnactivePoints(cellToMapList: List<MapPageState.CellToMap>) {
        val time1 = System.currentTimeMillis()
        Timber.tag("MAP_DEBUG_VIEW").d("time1: ${System.currentTimeMillis() - time1}")

        // Active point positions are computed once on IO and shared by both passes; 5.0 is passed
        // to both grouping helpers as their radius argument.
        val activePoints = withContext(Dispatchers.IO) { activePointsLatLng(cellToMapList) }
        val inactiveCellsRadius = 5.0

        run {
            // Keys are chosen by collectGroups. Each value pairs a point, whose x is read as
            // latitude and y as longitude, with its station.
            val grouped = HashMap<Any, ArrayList<Pair<com.google.maps.android.geometry.Point, MapPageState.CellToMap>>>()
            withContext(Dispatchers.IO) {
                collectGroups(cellToMapList, activePoints, inactiveCellsRadius, grouped)
            }

            for ((_, listPairs) in grouped) {
                // Stations at identical coordinates within a group are spread by their index in
                // that set. Example: three stations at one point get indices 0, 1 and 2, so
                // offsets at 0, 30 and 60 degrees.
                val distinctPoints = listPairs.groupBy { it.first.x to it.first.y }
                for ((_, pairs) in distinctPoints) {
                    val size = pairs.size
                    pairs.forEachIndexed { idx, pair ->
                        val latLng = LatLng(pair.first.x, pair.first.y)
                        val jittered = jitterLatLng(latLng, idx, size)
                        val item = pair.second
                        val lat = jittered.latitude
                        val lon = jittered.longitude
                        // The title is the operator, radio type and cell id joined by |.
                        val title = "${pair.second.getOperatorName()}|${item.formatRadio()}|${item.cid}"
                        val clusterItem = MyItem(lat, lon, title, item)
                        clusterManager?.addItem(clusterItem)
                    }
                }
                // cluster() runs once after each group is added.
                clusterManager?.cluster()
            }
        }

        // Second pass, grouped by collectGroupsByCell, with a five-field title.
        val groupedByCell = HashMap<Any, ArrayList<Pair<com.google.maps.android.geometry.Point, MapPageState.CellToMap>>>()
        withContext(Dispatchers.IO) {
            collectGroupsByCell(cellToMapList, activePoints, inactiveCellsRadius, groupedByCell)
        }

        for ((_, listPairs) in groupedByCell) {
            val distinctPoints = listPairs.groupBy { it.first.x to it.first.y }
            for ((_, pairs) in distinctPoints) {
                val size = pairs.size
                pairs.forEachIndexed { idx, pair ->
                    val item = pair.second
                    // Frequency and date come from the first cell only; with no cells, both stay
                    // empty.
                    val cell = item.cells.firstOrNull()
                    val frq = cell?.frq
                    // lastActualTime is read as epoch milliseconds and formatted as
                    // day.month.two-digit-year.
                    val date = if (cell != null) SimpleDateFormat("dd.MM.yy").format(Date(cell.lastActualTime)) else ""
                    val latLng = LatLng(pair.first.x, pair.first.y)
                    val jittered = jitterLatLng(latLng, idx, size)
                    val lat = jittered.latitude
                    val lon = jittered.longitude
                    val operator = item.getOperatorName() ?: ""
                    val radioType = item.formatRadio() ?: ""
                    val cid = item.cid ?: ""
                    // Missing fields become empty strings, so the title always has five
                    // |-separated parts; an item with no cells ends in "||".
                    val frequency = if (frq != null) "$frq Мгц" else ""
                    val title = "$operator|$radioType|$cid|$frequency|$date"
                    val clusterItem = MyItem(lat, lon, title, item)
                    clusterManager?.addItem(clusterItem)
                }
            }
            clusterManager?.cluster()
        }
    }

    @Synchronized
    internal fun closeOpennedObject() {
        selectedBS.onNext(Nullable(null))
    }

    override
    /**
     * Auth check callback. true opens the spec dialog; false explains that phone confirmation is
     * needed and, if the user agrees, opens the partnership auth dialog with this fragment as
     * listener. runCatching discards any exception thrown while showing these dialogs.
     */
    fun openDialog(status: Boolean) {
        runCatching {
            if (status) {
                CommunicationSpecFragment.getDialog()
                    .show(parentFragmentManager, "2")
            } else {
                activity?.showAlertDialog(
                    message = "Для связи с тех поддержкой вам нужно подтвердить номер телефона.",
                    actionMessage = "Хорошо",
                    callback = {
                        if (it) {
                            runCatching {
                                PartnershipAuthDialogFragment
                                    .getDialog(this)
                                    .show(childFragmentManager, "1")
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Returns false at the first permission not granted.
     */
    private fun arePermissionsGranted(): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) return false
        }
        return true
    }

    /**
     * True when either the GPS provider or the network provider is on.
     */
    fun isLocationEnabled(): Boolean {
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gpsEnabled || networkEnabled
    }

    /**
     * Asks only for permissions still missing; if none are missing, it just refreshes the map
     * state.
     */
    private fun showPermissionExplanationDialog() {
        val notGrantedPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(
                requireContext(),
                it
            ) != android.content.pm.PackageManager.PERMISSION_GRANTED
        }

        if (notGrantedPermissions.isEmpty()) {
            updatePermissionsState()
            return
        }

        AlertDialog.Builder(requireContext())
            .setTitle("Необходимые разрешения")
            .setMessage(
                Html.fromHtml(
                    "Для работы с картами приложению необходимо предоставить разрешение на" +
                            "<br><br>" +
                            "<b>Местоположение</b>",
                    Html.FROM_HTML_MODE_LEGACY
                )
            )
            .setPositiveButton("Предоставить") { _, _ ->
                requestPermissions(notGrantedPermissions.toTypedArray())
            }
            .setNegativeButton("Пропустить") { _, _ -> }
            .show()
    }

    /**
     * If any permission should show a rationale, the app settings dialog is shown instead of the
     * system prompt; otherwise the system prompt is launched and its result goes to
     * permissionLauncher.
     */
    private fun requestPermissions(notGrantedPermissions: Array<String>) {
        // Проверяем, нужно ли показывать объяснение
        val shouldShowAnyRationale = notGrantedPermissions.any { permission ->
            shouldShowRequestPermissionRationale(permission)
        }

        if (shouldShowAnyRationale) {
            showSettingsDialog()
        } else {
            permissionLauncher.launch(notGrantedPermissions)
        }
    }

    /**
     * Reached from both the permission callback and requestPermissions; the positive button leads
     * to this app's settings page.
     */
    private fun showSettingsDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("Необходимые разрешения")
            .setMessage("Пожалуйста, перейдите в настройки приложения и включите необходимые разрешения вручную")
            .setPositiveButton("Открыть настройки") { _, _ ->
                openAppSettings()
            }
            .setNegativeButton("Отмена") { _, _ -> }
            .show()
    }

    /**
     * Marks the trip so onResume re-checks permissions on return; the package URI targets this
     * app's own details page.
     */
    private fun openAppSettings() {
        cameFromSettings = true
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", requireContext().packageName, null)
        }
        startActivity(intent)
    }

    fun openLocationSettings() {
        // Any failure to start the settings screen is logged under this method's name and reported
        // in a toast.
        try {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            requireContext().startActivity(intent)
        } catch (e: Exception) {
            Log.e(object {}.javaClass.enclosingMethod?.name, "${e.message}}")
            Toast.makeText(requireContext(), "Не удалось открыть настройки", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Permissions are checked before location, so a missing permission shows the permissions
     * container even if location is also off. Sending measurements is enabled only in the final
     * branch, and dimmed to alpha 0.3 otherwise.
     */
    private fun updatePermissionsState() {
        when {
            //если определено что разрешений нет
            !arePermissionsGranted() -> {
                //скрывает карту
                binding.map.visibility = View.GONE
                //показывает разрешений нет
                binding.permissionsContainer.visibility = View.VISIBLE
                binding.footer.sendMeasurements.isEnabled = false
                binding.footer.sendMeasurements.alpha = 0.3f

            }

            //если местоположение окючено
            !isLocationEnabled() -> {
                //скрыть карту
                binding.map.visibility = View.GONE
                //показать, что местоположение отключено
                binding.locationContainer.visibility = View.VISIBLE
                binding.footer.sendMeasurements.isEnabled = false
                binding.footer.sendMeasurements.alpha = 0.3f

            }

            //если все разрешения есть, показ карты
            else -> {
                binding.map.visibility = View.VISIBLE
                binding.footer.sendMeasurements.isEnabled = true
                binding.footer.sendMeasurements.alpha = 1f

                binding.permissionsContainer.visibility = View.GONE
                binding.locationContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Cluster item for one station; its position is fixed at construction, and tag carries the
     * CellToMap that the cluster click reads back.
     */
    class MyItem(
        lat: Double,
        lng: Double,
        private val title: String,
        val tag: Any?
    ) : ClusterItem {
        private val position = LatLng(lat, lng)

        override fun getPosition(): LatLng = position
        override fun getTitle(): String = title
        /**
         * Every item has z-index 0 and no snippet.
         */
        override fun getZIndex(): Float = 0f
        override fun getSnippet(): String? = null
    }

}

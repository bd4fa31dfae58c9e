/*
 * Runs the map page. While the view is started, onViewCreated launches one collector per concern:
 * user position, station list and filter, cells, loading, filter, toasts, header status and
 * selection. The selection lives in selectedBS. A placemark tap, the cell list and the move-to-me
 * button write it, and its collector moves the camera. The drawing collectors reach back through
 * the internal members: the binding, the placemark lists and the helpers that spread, label and
 * place stations. onStart, the permission result and the location receiver decide whether the map,
 * the permission prompt or the location prompt is shown.
 */
package com.ixtevia.app.view.fragment.map

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.PointF
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.databinding.FragmentMapBinding
import com.ixtevia.app.ext.Nullable
import com.ixtevia.app.ext.distance
import com.ixtevia.app.ext.getOperatorName
import com.ixtevia.app.ext.operatorColorByName
import com.ixtevia.app.ext.toPoint
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.view.activity.MainActivity
import com.ixtevia.app.view.common.CustomSnackbar
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.renderer.StatusHeaderRenderer
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject
import io.reactivex.rxjava3.processors.BehaviorProcessor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext

/**
 * The base-station map on Yandex MapKit (the Google map's "Яндекс карта" button, or page_4 without
 * Play Services): the stations around the user, lines with distances to the active ones, and the
 * cells of a tapped station. The drawing is done by the collectors of this package.
 */
class MapFragment : BaseFragment() {

    companion object {
        fun routeParams(): RouteEvent.RouteParams = RouteEvent.RouteParams(MapFragment::class.java)
    }

    private var _binding: FragmentMapBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the collectors use it, and they run in
     * the view's lifecycle scope.
     */
    internal val binding get() = _binding!!

    override val menuItemId: Int = R.id.page_4
    override val menuIsShow = true

    /**
     * moveTo uses this when the camera has no positive zoom yet.
     */
    internal val defaultZoom = 15f
    /**
     * Starts with an empty Nullable, meaning no station is selected. As a BehaviorProcessor it
     * replays the latest selection to each new collector, including the one restarted on every
     * start.
     */
    val selectedBS: BehaviorProcessor<Nullable<MapPageState.CellToMap>> =
        BehaviorProcessor.createDefault(Nullable<MapPageState.CellToMap>(null))

    internal val statusHeaderRenderer = StatusHeaderRenderer().apply {
        // Tapping the status header opens the system's data roaming settings.
        clickListener = { startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS)) }
    }

    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** As on the Google map: a grant, a change of the location providers and every start redraw the prompts. */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // A cancelled request returns an empty map, for which all is true, so the result only
        // refreshes the prompts.
        if (it.values.all { granted -> granted }) {
            updatePermissionsState()
        } else if (permissions.none { permission -> shouldShowRequestPermissionRationale(permission) }) {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
        }
    }
    private val locationChangeReceiver = object : BroadcastReceiver() {
        // Fires when a location provider is switched on or off; it is registered only between
        // onStart and onStop.
        override fun onReceive(context: Context, intent: Intent) = updatePermissionsState()
    }

    /** The user's placemark, placed on the first known position. */
    internal var myPointPlacemark: PlacemarkMapObject? = null
    /** Line, distance label and placemark of each active station, index-aligned. */
    internal val activeLineList = mutableListOf<PolylineMapObject>()
    internal val activePointDistance = mutableListOf<PlacemarkMapObject>()
    internal val activePointList = mutableListOf<PlacemarkMapObject>()
    /** The placemarks of the other stations, replaced on every redraw. */
    internal val mapsObjects = mutableListOf<MapObject>()

    /** A tapped station opens its cell list. */
    internal val tapCellListener = MapObjectTapListener { mapObject, _ ->
        (mapObject.userData as? MapPageState.CellToMap)?.let { selectedBS.onNext(Nullable(it)) }
        // Returning true marks the tap as handled by this placemark.
        true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The map objects belonged to the destroyed MapView, so their references are dropped and a
        // new view starts with empty lists; the binding is released last.
        myPointPlacemark = null
        activeLineList.clear()
        activePointDistance.clear()
        activePointList.clear()
        mapsObjects.clear()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.tvHeaderTitle.text = "Карта"
        binding.header.btnBurger.setOnClickListener { (activity as MainActivity).showBurgerMenu(true) }
        binding.btnHelp.setOnClickListener {
            CustomSnackbar.make(it, "Информация о местоположении станций может быть недостоверной") { bar ->
                bar.dismiss()
            }.show()
        }
        binding.btnFilter.setOnClickListener { EventBus.send(RouteEvent.Add(MapFilterFragment.init())) }
        binding.btnZoomPlus.setOnClickListener { zoomBy(1f) }
        binding.btnZoomMinus.setOnClickListener { zoomBy(-1f) }
        binding.btnMoveToMe.setOnClickListener {
            // The selection is cleared even when no position is known and the camera stays put;
            // the selection collector skips the empty value, so only moveTo below moves the
            // camera.
            selectedBS.onNext(Nullable(null))
            // Assumes the store already holds a state; a missing position ends the click here.
            val myPosition = MapPageState.store.value!!.myPosition?.toPoint() ?: return@setOnClickListener
            moveTo(myPosition)
        }
        binding.footer.sendMeasurements.setOnClickListener {
            // Launched in the view's scope, so leaving the page cancels a send that is still
            // running.
            viewLifecycleOwner.lifecycleScope.launch { sendMeasurementsData() }
        }
        binding.vCellsList.setOnClickListener { selectedBS.onNext(Nullable(null)) }
        binding.permissionsButton.setOnClickListener { requestPermissions() }
        binding.locationButton.setOnClickListener { openLocationSettings() }

        viewLifecycleOwner.lifecycleScope.launch {
            // Everything below is cancelled on stop and launched afresh on start, so each
            // collector runs only while the fragment is started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The user's placemark first: the lines of the active stations start from it.
                launch { collectMyPosition() }
                launch {
                    MapPageState.store.behavior.asFlow()
                        .distinctUntilChangedBy { it.cellToMapList to it.filter }
                        .collect(MapStateCollector(this@MapFragment, this))
                }
                launch { CellsCollectTask(this@MapFragment).execute() }
                launch { LoadingCollectTask(this@MapFragment).execute() }
                launch { FilterCollectTask(this@MapFragment).execute() }
                launch { SingleEventToastCollector(requireActivity().window.decorView)() }
                launch {
                    StatusFlowBinder(CellsState.store, AtomicBoolean(true), CellsState.store.value, this@MapFragment)()
                }
                launch {
                    // Centres the camera on each selected station; a station without latitude or
                    // longitude is skipped and the camera stays where it is.
                    selectedBS.asFlow().mapNotNull { it.value }.collect { station ->
                        moveTo(Point(station.lat ?: return@collect, station.lon ?: return@collect))
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Refreshes the prompts on every start, because permissions and location may have changed
        // while the page was away.
        updatePermissionsState()
        requireContext().registerReceiver(locationChangeReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    override fun onStop() {
        super.onStop()
        // Undoes the registration made in onStart, so registration and unregistration stay paired
        // across start and stop.
        requireContext().unregisterReceiver(locationChangeReceiver)
    }

    private fun arePermissionsGranted() = permissions.all { hasPermission(it) }

    private fun isLocationEnabled(): Boolean {
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either GPS or the network provider is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /** A permission refused before is given in the app's settings, as the Google map sends the user there. */
    private fun requestPermissions() {
        // The system dialog opens only when no permission needs a rationale.
        if (permissions.any { shouldShowRequestPermissionRationale(it) }) {
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
        } else {
            permissionLauncher.launch(permissions)
        }
    }

    private fun openLocationSettings() = startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))

    /** Missing permissions first, then location off: either hides the map behind its prompt and stops the footer. */
    private fun updatePermissionsState() {
        val granted = arePermissionsGranted()
        // Example: with permissions granted but location off, shown is false, so the map is gone,
        // the location prompt shows and the footer button is disabled at 30% opacity. Without
        // permissions, only the permission prompt shows.
        val shown = granted && isLocationEnabled()
        binding.mapview.visibility = if (shown) View.VISIBLE else View.GONE
        binding.permissionsContainer.visibility = if (!granted) View.VISIBLE else View.GONE
        binding.locationContainer.visibility = if (granted && !shown) View.VISIBLE else View.GONE
        binding.footer.sendMeasurements.isEnabled = shown
        binding.footer.sendMeasurements.alpha = if (shown) 1f else 0.3f
    }

    private fun moveTo(point: Point) {
        val map = binding.mapview.mapWindow.map
        // Keeps the current zoom when it is positive, otherwise uses 15; azimuth and tilt are
        // reset to zero.
        map.move(CameraPosition(point, map.cameraPosition.zoom.takeIf { it > 0f } ?: defaultZoom, 0f, 0f))
    }

    private fun zoomBy(step: Float) {
        val map = binding.mapview.mapWindow.map
        val camera = map.cameraPosition
        // Keeps the target, azimuth and tilt and changes only the zoom by step; no bounds are
        // applied here.
        map.move(CameraPosition(camera.target, camera.zoom + step, camera.azimuth, camera.tilt))
    }

    internal suspend fun cellFilter(cellToMapList: List<MapPageState.CellToMap>): List<MapPageState.CellToMap> =
        withContext(Dispatchers.IO) { CellFilterLambda(cellToMapList)() }

    /**
     * Spreads [total] stations standing at one [point] on a circle of 3 m, 30 degrees apart, so
     * each stays tappable; a single one stays where it is.
     */
    internal fun jitterPoint(point: Point, index: Int, total: Int): Point {
        // Only a lone station keeps its point; when there are two or more, even index 0 moves, 3 m
        // east.
        if (total <= 1) return point
        // Indexes 0 to 11 give 0 to 330 degrees; index 12 wraps back to 0 and lands on the same
        // spot as index 0.
        val angle = Math.toRadians((index % 12) * 30.0)
        // Metres in one degree of latitude; a degree of longitude shrinks with the cosine of the
        // latitude, hence the longitude divisor below.
        val metresPerDegree = 111_320.0
        // Example at latitude 55, index 1 of 3: the angle is 30 degrees, so latitude rises by 1.5
        // m, about 0.0000135 degrees, and longitude by 2.6 m over 111320 × 0.574, about 0.0000407
        // degrees.
        return Point(
            point.latitude + 3.0 * sin(angle) / metresPerDegree,
            point.longitude + 3.0 * cos(angle) / (metresPerDegree * cos(Math.toRadians(point.latitude))),
        )
    }

    /** The label of a line: the distance from the user to [point], on the operator's [color]. */
    internal fun buildDistanceView(color: Int, point: Point): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.distance_view, null, false)
        val text = view.findViewById<AppCompatTextView>(R.id.tv_detailInfo)
        text.backgroundTintList = ColorStateList.valueOf(color)
        // Before the user's placemark exists, the distance is measured from the point to itself,
        // so the label reads 0 м.
        val from = myPointPlacemark?.geometry ?: point
        // toInt truncates, so 152.9 becomes "152 м".
        text.text = "${distance(from.latitude, from.longitude, point.latitude, point.longitude).toInt()} м"
        return view
    }

    /** Places the stations that are not active, each in its operator's colour, into [mapsObjects]. */
    internal fun showUnactivePoints(cells: List<MapPageState.CellToMap>) {
        val mapObjects = binding.mapview.mapWindow.map.mapObjects
        // Only inactive stations with both coordinates are placed; grouping by the exact
        // coordinate pair gathers the stations that share one spot, so jitterPoint can spread
        // them.
        cells.filter { !it.activeCell && it.lat != null && it.lon != null }
            .groupBy { it.lat to it.lon }
            .values.forEach { group ->
                group.forEachIndexed { index, item ->
                    val operatorName = item.cells.firstOrNull()?.operatorName ?: item.getOperatorName()
                    val image = ClusterViewProviderBuilder.getPointProvider(
                        requireContext(), operatorColorByName(operatorName), operatorName
                    )
                    // Each placemark is appended to mapsObjects; nothing here removes earlier
                    // ones.
                    mapsObjects += mapObjects.addPlacemark(
                        jitterPoint(Point(item.lat!!, item.lon!!), index, group.size),
                        image,
                        IconStyle().apply { anchor = PointF(0.5f, 0.7f) }
                    ).apply {
                        // zIndex 1 draws these above objects with a lower z; userData is what
                        // tapCellListener reads back to select the station.
                        zIndex = 1f
                        userData = item
                        addTapListener(tapCellListener)
                    }
                }
            }
    }
}

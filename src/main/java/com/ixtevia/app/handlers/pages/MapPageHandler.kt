/*
 * Keeps the map page state in step with the device: it follows the device's location, loads base
 * stations around it, attaches the device's current cells to them, builds the filter list and
 * reports the position to the server. connected starts four coroutines. The location loop and the
 * reconnect watcher send UpdateMyPositionEvent through the EventBus, and handlerEvent routes that
 * event and UpdateFilter to the methods that change MapPageState. Station loading and filter
 * changes run under the MapPageState store's lock, while the cells collector rewrites the state
 * only if nothing changed it meanwhile. pointParts and lastSquareCenters carry the loaded stations
 * and square centers from one position update to the next.
 */
package com.ixtevia.app.handlers.pages

import android.os.Build
import android.util.Log
import com.ixtevia.app.App
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.core.MultiTypeAdapter
import com.ixtevia.app.core.Store
import com.ixtevia.app.ext.distance
import com.ixtevia.app.ext.frq
import com.ixtevia.app.ext.getLastLocation
import com.ixtevia.app.ext.getSquareFromCenter
import com.ixtevia.app.ext.mncList
import com.ixtevia.app.ext.toPoint
import com.ixtevia.app.ext.toSimpleHistoryCellEntity
import com.ixtevia.app.rest.GetCellsResponse.Row
import com.ixtevia.app.rest.RestApiService
import com.ixtevia.app.rest.SendCellsRequest
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.models.CellEntity
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.states.pages.MapPageState.CellToMap
import com.ixtevia.app.view.renderer.ComplexFilterAdapterItem
import com.ixtevia.app.view.renderer.ComplexFilterTitleAdapterItem
import com.yandex.mapkit.geometry.Point
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx3.await
import kotlin.jvm.internal.Ref
import timber.log.Timber

class MapPageHandler(
    coroutineScope: CoroutineScope
) : EventHandler(coroutineScope) {
    /**
     * Carries the filter items chosen on the filter screen; they are merged by name into the
     * current filter under the store lock.
     */
    data class UpdateFilter(val filter: List<ComplexFilterAdapterItem>) : EventBus.Event()

    /**
     * force loads the stations even when the position is within 500 of a loaded square; the
     * reconnect watcher sets it.
     */
    data class UpdateMyPositionEvent(
        val position: Pair<Double, Double>?,
        val force: Boolean = false
    ) : EventBus.Event()

    /**
     * Built only by reportPositionEveryMinute and passed straight to sendMyPosition; handlerEvent
     * does not dispatch it.
     */
    data class SendMyPositionEvent(
        val position: Pair<Double, Double>?,
        val force: Boolean = false
    ) : EventBus.Event()

    /**
     * Sets of stations from the latest non-empty loads; updateMyPosition trims it so at most one
     * set stays after each load, and the map shows their union.
     */
    private val pointParts = ArrayList<Set<CellToMap>>()
    /**
     * Centers of squares whose load gave stations; a position within 500 of any of them skips
     * loading unless forced. It is trimmed together with pointParts.
     */
    internal val lastSquareCenters = ArrayList<Point>()

    /**
     * Each task runs in its own coroutine, so the two endless loops and the two flow collectors do
     * not block each other.
     */
    override fun connected() {
        super.connected()
        launch {
            followDeviceLocation()
        }
        launch {
            reportPositionEveryMinute()
        }
        launch {
            with(CellsState.store.behavior.asFlow().connectedMap().distinctUntilChanged()) {
                connectedCollector()
            }
        }
        launch {
            reloadWhenBackOnline()
        }
    }

    /**
     * The lock keeps a filter change from interleaving with a station load, which also rewrites
     * the filter.
     */
    private suspend fun updateFilter(event: UpdateFilter) {
        MapPageState.store.runWithLock { updateFilterLocked(event) }
    }

    /**
     * Other event types are ignored here.
     */
    override suspend fun handlerEvent(event: EventBus.Event) {
        when (event) {
            is UpdateMyPositionEvent -> updateMyPosition(event)
            is UpdateFilter -> updateFilter(event)
        }
    }

    /**
     * For example, manufacturer Acme with model Acme X1 gives Acme X1, and with model X1 also
     * gives Acme X1; the prefix check is case-sensitive.
     */
    private fun getDeviceName(): String {
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            model
        } else {
            "$manufacturer $model"
        }
    }

    /**
     * A null position sends nothing. The request is started with async and never awaited, so the
     * minute loop goes on at once; the !! on App.instance and on the cells state sit inside
     * runCatching, so a missing value ends in a printed stack trace rather than a crash.
     */
    private fun sendMyPosition(event: SendMyPositionEvent) {
        val coordinates = event.position ?: return
        val point = coordinates.toPoint()
        async {
            runCatching {
                val accountId = App.instance!!.userId
                val deviceName = getDeviceName()
                // Cells that toSimpleHistoryCellEntity maps to null are left out of the request.
                val cellEntityList = CellsState.store.value!!.list
                RestApiService.instance.sendCells(
                    SendCellsRequest(
                        accountId,
                        deviceName,
                        point.longitude,
                        point.latitude,
                        cellEntityList.mapNotNull { it.toSimpleHistoryCellEntity() }
                    )
                ).subscribeOn(Schedulers.io()).await()
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    /**
     * Publishes the position at once, then loads stations only when forced or far enough from
     * every loaded square, and publishes the stations twice: first as loaded, then with the
     * device's cells attached.
     */
    private suspend fun updateMyPosition(event: UpdateMyPositionEvent) {
        var start = System.currentTimeMillis()
        val coordinates = event.position ?: return
        val newPoint = coordinates.toPoint()

        val cord = getSquareFromCenter(newPoint.latitude to newPoint.longitude)
        val padding = cord.map {
            Point(it.first, it.second)
        }

        // Filled by updateMyPositionLocked while the lock is held.
        var newList = HashSet<CellToMap>()
        // Reload only when the new position is farther than 500 from every recently loaded square
        var canUpdate = lastSquareCenters.all {
            // With no loaded square yet, all is true for the empty list, so the first position
            // always loads.
            val distance = distance(it.latitude, it.longitude, newPoint.latitude, newPoint.longitude)
            distance > 500.0
        }

        // The position is published before the threshold check, so the map follows the device even
        // when nothing is loaded.
        MapPageState.store.onNext(
            MapPageState.store.value!!.copy(
                event.position,
            )
        )
        // A copy of the current provider errors; updateMyPositionLocked adds the new failures and
        // the later publications carry the list.
        var errList = ArrayList(MapPageState.store.value!!.errorProvide)

        Timber.tag("MAP_DEBUG").d("updateMyPoint_time1:${System.currentTimeMillis() - start}")
        // Returns without loading; the stations and the filter stay as they are.
        if (!(event.force || canUpdate)) {

            return
        }
        MapPageState.store.runWithLock {
            updateMyPositionLocked(errList, newList, start, newPoint, padding)
        }
        // An empty load leaves pointParts untouched, so the map keeps the previous stations.
        if (newList.isNotEmpty()) {
            pointParts += newList
        }
        Log.d("MAP_DEBUG", "pointParts:${pointParts.size}")
        Log.d("MAP_DEBUG", "pointParts:${pointParts.flatten().size}")
        // pointParts grows here by at most one set, so this removal keeps at most one: starting
        // from [A], a load B gives [A, B] and then [B]. lastSquareCenters is cut the same way, so
        // the threshold checks only recent squares.
        if (pointParts.size >= 2) {
            pointParts.removeAt(0)
            if (lastSquareCenters.size >= 2) {
                lastSquareCenters.removeAt(0)
            }
        }

        // Filter items come from the kept stations; diff below swaps in the current filter's items
        // of the same name, so the user's choices stay.
        val tmpCell = createFilter(pointParts.flatten().toSet())
        MapPageState.store.onNext(
            MapPageState.store.value!!.copy(
                event.position,
                pointParts.flatten().distinct(),
                false,
                errList,
                diff(
                    tmpCell,
                    MapPageState.store.value!!.filter
                )
            )
        )
        // A second publication replaces the stations with the same list after updateCells has
        // attached the device cells with a matching cid and set activeCell.
        MapPageState.store.onNext(
            MapPageState.store.value!!.copy(
                event.position,
                updateCells(CellsState.store.value!!.list, pointParts.flatten().distinct()),
                false,
                errList,
                diff(
                    tmpCell,
                    MapPageState.store.value!!.filter
                )
            )
        )
        Log.d("MAP_DEBUG", "updateMyPoint_time5:${System.currentTimeMillis() - start}")

    }

    /**
     * Keeps the order and the titles of items; each filter item is swapped for the origin item of
     * the same name, if there is one. For items [title, LTE] and origin [LTE chosen, 3G], the
     * result is [title, LTE chosen]; 3G is dropped because items lacks it.
     */
    internal fun diff(items: List<MultiTypeAdapter.AdapterItem>, origin: List<MultiTypeAdapter.AdapterItem>):List<MultiTypeAdapter.AdapterItem>{
        return items.map { e ->
            if(e is ComplexFilterAdapterItem){
                origin.filterIsInstance<ComplexFilterAdapterItem>().firstOrNull{ it.name == e.name } ?: e
            } else {
                e
            }
        }
    }

    /**
     * Builds the filter as groups, each a title followed by items sorted and unique by name:
     * operators, signal standards, frequencies, and a fixed last group with the only_active item.
     * A group with no values gets no title. Standards and frequencies also take the device's own
     * cells from CellsState and the matching items already in the current filter, so those values
     * stay listed when no station has them.
     */
    internal fun createFilter(list: Set<CellToMap>): List<MultiTypeAdapter.AdapterItem> {
        val result = ArrayList<MultiTypeAdapter.AdapterItem>()

        val operatorList =
            list.mapNotNull { operatorName(it) }.distinct()

        if (operatorList.isNotEmpty()) {
            result += ComplexFilterTitleAdapterItem("Оператор")
            result += operatorList.map {
                ComplexFilterAdapterItem(it, it, ComplexFilterAdapterItem.Type.OPERATOR)
            }.sortedBy {
                it.name
            }.distinctBy {
                it.name
            }
        }

        // Both parts of each pair are the station's formatRadio value, used as name and as label.
        val typeList =
            list.mapNotNull { it.formatRadio()?.let { e -> it.formatRadio()?.let { r -> e to r } } }.toHashSet()

        typeList += CellsState.store.value!!.list.map { it.formatType to it.formatType }

        if (typeList.isNotEmpty()) {
            result += ComplexFilterTitleAdapterItem("Стандарт сигнала")
            // sortedBy is stable and the new items come first in the sum, so for a repeated name
            // distinctBy keeps the new item.
            result += (typeList.map {
                ComplexFilterAdapterItem(
                    it.first,
                    it.second,
                    ComplexFilterAdapterItem.Type.TYPE
                )
            } + MapPageState.store.value!!.filter.filterIsInstance<ComplexFilterAdapterItem>()
                .filter { it.type == ComplexFilterAdapterItem.Type.TYPE }).sortedBy {
                it.name
            }.distinctBy {
                it.name
            }
        }

        // Only the first cell of each station gives its frequency; stations with no cells add
        // nothing.
        val frqList =
            list.mapNotNull { it.cells.firstOrNull()?.frq }.toHashSet()
        frqList += CellsState.store.value!!.list.mapNotNull {
            it.frq
        }.distinct()
        if (frqList.isNotEmpty()) {
            result += ComplexFilterTitleAdapterItem("Частота")
            result += (frqList.map {
                ComplexFilterAdapterItem(
                    "$it",
                    "$it" + "Мгц",
                    ComplexFilterAdapterItem.Type.FREQUENCY
                )
            } + MapPageState.store.value!!.filter.filterIsInstance<ComplexFilterAdapterItem>()
                .filter { it.type == ComplexFilterAdapterItem.Type.FREQUENCY }).sortedBy {
                it.name
            }.distinctBy {
                it.name
            }
        }
        // This group is always added, so the result is never empty, even for an empty set.
        result += ComplexFilterTitleAdapterItem("---")
        result += ComplexFilterAdapterItem(
            "only_active",
            "Только сети с полной информацией",
            ComplexFilterAdapterItem.Type.ONLY_ACTIVE
        )
        return result
    }

    /**
     * Attaches to each station the device cells with the same cid and marks the station active
     * when any of them is active; a null list gives an empty list. The default reads the current
     * state at call time.
     */
    private fun updateCells(
        cellList: List<CellEntity>,
        cellToMap: List<CellToMap>? = MapPageState.store.value!!.cellToMapList
    ): List<CellToMap> {
        if (cellToMap == null) return emptyList()

        return cellToMap.map { c ->
            val cList = findCell(c, cellList)
            c.copy(cells = cList, activeCell = cList.any { it.isActive })
        }
    }


    /**
     * Compares the cell's cid as a string with the station's cid, so a null cid never matches.
     */
    private fun findCell(cellToMap: CellToMap, cells: List<CellEntity>): List<CellEntity> {
        val list = cells.filter {
            it.cid?.toString() == cellToMap.cid
        }

        return list
    }

    /**
     * Same match, made against the cell field of a GetCellsResponse row.
     */
    internal fun findCell(cellToMap: Row, cells: List<CellEntity>): List<CellEntity> {
        val list = cells.filter {
            it.cid?.toString() == cellToMap.cell
        }

        return list
    }

    /**
     * Joins mcc with net padded to two digits and returns the name of the first mncList entry
     * whose mnc prints the same; mcc 123 with net 4 gives 12304. Without mcc nothing matches and
     * the result is null.
     */
    fun operatorName(c: CellToMap): String? {
        return mncList.firstOrNull {
            it.mnc.toString() == if (c.mcc != null) "${c.mcc}${"%02d".format(c.net?.toInt())}" else null
        }?.name
    }
    /**
     * Reads the device's location every 5 s and moves the map there; the position goes through the
     * bus, so it is handled in turn with the filter updates.
     */
    private suspend fun followDeviceLocation() {
        while (true) {
            // Without the location permission or a fix there is nothing to send.
            val location = runCatching { App.instance?.getLastLocation() }.getOrNull()
            if (location != null) {
                // force stays false, so a step inside an already loaded square only updates the
                // position.
                EventBus.send(UpdateMyPositionEvent(location.latitude to location.longitude))
            }
            delay(5_000)
        }
    }

    /**
     * Once a minute reports the position on the map with the device's cells to the server.
     */
    private suspend fun reportPositionEveryMinute() {
        // The first report comes a minute after connecting; a null position sends nothing.
        while (true) {
            delay(60_000)
            sendMyPosition(SendMyPositionEvent(MapPageState.store.value!!.myPosition))
        }
    }

    /**
     * Paired with distinctUntilChanged in connected, a new cells state whose list equals the
     * previous one is not collected again.
     */
    private fun Flow<CellsState>.connectedMap(): Flow<List<CellEntity>> = map { it.list }

    /**
     * Attaches the device's current cells to the stations on the map and lists their standards and
     * frequencies in the filter, keeping the choices made there.
     */
    private suspend fun Flow<List<CellEntity>>.connectedCollector() {
        collect { list ->
            val state = MapPageState.store.value!!
            // With no stations yet, cells stays null, but the filter still lists the device's
            // standards and frequencies, which createFilter reads from CellsState.
            val cells = state.cellToMapList?.let { updateCells(list, it) }
            val filter = diff(createFilter(cells.orEmpty().toSet()), state.filter)
            MapPageState.store.runWithLock {
                // The position events change the state on their own coroutine; if one did so
                // meanwhile, its state stays and the next scan of the device's cells attaches them.
                if (value === state) onNext(state.copy(cellToMapList = cells, filter = filter))
            }
        }
    }

    /**
     * When the connection comes back and the map holds no stations around a known position, they
     * are loaded again.
     */
    private suspend fun reloadWhenBackOnline() {
        // The first true value and each change from false to true pass; staying online emits
        // nothing new.
        InternetState.store.behavior.asFlow()
            .map { it.internetConnection }
            .distinctUntilChanged()
            .filter { it }
            .collect {
                val state = MapPageState.store.value!!
                // Only a missing or empty station list triggers the forced reload.
                if (state.myPosition != null && state.cellToMapList.isNullOrEmpty()) {
                    EventBus.send(UpdateMyPositionEvent(state.myPosition, force = true))
                }
            }
    }

    /**
     * The filter screen sends back only its choices; the group titles of the current filter stay.
     */
    private suspend fun Store<MapPageState>.updateFilterLocked(event: UpdateFilter) {
        // Here the current filter gives the shape and the event gives the items: an item absent
        // from the event keeps its current state.
        onNext(value!!.copy(filter = diff(value!!.filter, event.filter)))
    }

    /**
     * Loads the stations of the square [padding] around [newPoint] into [newList] and adds the
     * providers that failed to [errList], each also announced as a single event.
     */
    private suspend fun Store<MapPageState>.updateMyPositionLocked(
        errList: ArrayList<MapPageState.BSProvider>,
        newList: HashSet<CellToMap>,
        start: Long,
        newPoint: Point,
        padding: List<Point>,
    ) {
        // The loading flag is published before Provider2Async runs.
        onNext(value!!.copy(isLoading = true))
        // A mutable holder handed to Provider2Async; after the call, its element is read as the
        // list of providers that failed.
        val providerError = Ref.ObjectRef<ArrayList<MapPageState.BSProvider>>()
        providerError.element = ArrayList()
        newList += Provider2Async(padding, newPoint, this@MapPageHandler, providerError)()
        Timber.tag("MAP_DEBUG").d("updateMyPoint_time2:${System.currentTimeMillis() - start}")
        // A provider already in errList is not added twice, but its ProviderError event is sent on
        // every failed load.
        providerError.element.forEach { provider ->
            if (provider !in errList) errList += provider
            sendSingleEvent(MapPageState.ProviderError(provider.name))
        }
        // Only a square that gave stations counts as loaded; an empty or failed one is asked again
        // at the next position.
        if (newList.isNotEmpty()) {
            lastSquareCenters += newPoint
        }
    }
}

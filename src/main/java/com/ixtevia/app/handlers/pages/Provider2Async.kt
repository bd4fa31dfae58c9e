/*
 * Loads base-station rows for the visible map area from one of two REST backends, then merges them
 * with stored cells and the current cell state into map markers. invoke wraps getCells so that any
 * failure, including a null coordinate reaching a !! conversion, is sent to analytics, shown on
 * the map page under the store lock and recorded in the shared providerError list. In that case an
 * empty list is returned. getCells uses corners 1 and 3 of square as the bounding box, removes
 * duplicate rows, updates the page message, queries the database by cell id and builds one
 * CellToMap per row.
 */
package com.ixtevia.app.handlers.pages

import com.ixtevia.app.App
import com.ixtevia.app.Const
import com.ixtevia.app.database.DbManager
import com.ixtevia.app.ext.CellToMapFactory
import com.ixtevia.app.ext.distance
import com.ixtevia.app.ext.toCellEntity
import com.ixtevia.app.rest.GetCellsRequest
import com.ixtevia.app.rest.GetCellsResponse
import com.ixtevia.app.rest.NewCellsApiConverter
import com.ixtevia.app.rest.NewCellsApiService
import com.ixtevia.app.rest.RestApiService
import com.ixtevia.app.rest.client.NoInternetConnectionException
import com.ixtevia.app.states.CellsState
import com.ixtevia.app.states.InternetState
import com.ixtevia.app.states.pages.MapPageState
import com.yandex.mapkit.geometry.Point
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx3.await
import kotlin.text.contains

internal class Provider2Async(
    private val square: List<Point>,
    private val myPoint: Point,
    private val handler: MapPageHandler,
    private val providerError: Ref.ObjectRef<ArrayList<MapPageState.BSProvider>>
) {

    /**
     * On failure the caller receives only an empty list, so the error is signalled by adding
     * IXTEVIA to providerError.element, which the caller owns.
     */
    suspend operator fun invoke(): List<MapPageState.CellToMap> =
        kotlin.runCatching {
            getCells()
        }.onFailure {
            providerError.element.add(MapPageState.BSProvider.IXTEVIA)
            it.printStackTrace()
            val errorMessage = it.toHumanReadableErrorMessage()
            App.instance?.appAnalytics?.sendEventYandex("Базовые станции", errorMessage)
            MapPageState.store.runWithLock { showErrorMessage(errorMessage) }
        }.getOrDefault(listOf())

    private suspend fun getCells(): List<MapPageState.CellToMap> {
        // Получение координат из индексов квадрата
        val latMin = square[1].latitude
        val lonMin = square[1].longitude
        val latMax = square[3].latitude
        val lonMax = square[3].longitude

        // Выбор API в зависимости от конфигурации
        val result = if (Const.useNewCellsApi) {
            // Используем новый API
            val response = NewCellsApiService.instance.getCells(latMin, lonMin, latMax, lonMax)
                .subscribeOn(Schedulers.io())
                .await()
            NewCellsApiConverter.convertToGetCellsResponse(response)
        } else {
            // Используем старый API
            RestApiService.instance.getCells(
                GetCellsRequest(
                    GetCellsRequest.LatLon(latMin, lonMin),
                    GetCellsRequest.LatLon(latMax, lonMax)
                )
            )
                .subscribeOn(Schedulers.io())
                .await()
        }

        // Sorting runs first because distinctBy keeps the first row for each cell value, which is
        // the one RowComparator puts earliest. A null rows list leaves cells null.
        var cells = result.rows?.sortedWith(RowComparator())?.distinctBy { it.cell }
        var zoom = 0.0
        android.util.Log.w("TEST", "getCells: all: ${result.count} no duplicates: ${cells?.size} zoom: $zoom")

        adjustZoom(30, result, cells, zoom, square)
        android.util.Log.w("TEST", "getCells: ${cells?.size}  zoom: $zoom")

        // There are three outcomes. An empty list reports a not-found event with the user's
        // coordinates and shows the no-towers message. A non-empty list clears the info message. A
        // null list changes neither.
        if (cells != null && cells.isEmpty()) {
            val errorMap = HashMap<String, String>()
            errorMap["Не найдено"] = "lat: ${myPoint.latitude} lon: ${myPoint.longitude}"
            App.instance?.appAnalytics?.sendEventYandex("Базовые станции", errorMap)
            MapPageState.store.runWithLock { showNoTowersMessage() }
        } else if (!cells.isNullOrEmpty()) {
            MapPageState.store.runWithLock { clearInfoMessage() }
        }

        val dao = DbManager.dataBase.complexDao()
        // If rows were null, the database is not queried and no stored cells are added.
        val cids = cells?.mapNotNull { it.cell?.toLong() }
        val localCells = if (cids == null) emptyList() else dao.getListByCidParts(cids).filter {
            // Stored cells 50000 or more from the user's point are dropped. A stored cell with a
            // null lat or lng throws here, and invoke turns that into an error message.
            Point(it.lat!!, it.lng!!).distance(myPoint) < 50000
        }.map {
            // Each match is copied and flagged isActual = false, so the entities returned by the
            // DAO are left unchanged.
            it.copy().apply { isActual = false }
        }

        // Конвертация Row в CellToMap
        return cells?.map { row ->
            val cellState = CellsState.store.value
            val foundCells = handler.findCell(row, cellState?.list ?: emptyList())
            val extraCells = localCells.filter {
                it.cid == row.cell?.toLong()
            }.map {
                it.toCellEntity()
            }
            val list = foundCells + extraCells
            return@map CellToMapFactory.create(row, list)
        } ?: emptyList()
    }

    /**
     * Повторяет проверку с паузой 2 с, пока рядом с точкой пользователя (50–1000 м)
     * не окажется от 1 до 3 БС или пока не закончатся попытки.
     */
    private suspend fun adjustZoom(
        attempts: Int = 30,
        result: GetCellsResponse,
        cells: List<GetCellsResponse.Row>?,
        zoom: Double,
        square: List<Point>
    ) {
        if (attempts == 0) return

        // The ranges are checked in order. 0.2 falls in the first range and yields 0.1, 0.3 yields
        // 0.05 and 0.7 yields 0.01. A negative value or one above 1.0 stops at once. Starting from
        // 0.0, the next call gets 0.1, which again yields 0.1.
        val zoomToSet = when (zoom) {
            in 0.0..0.2 -> {
                0.1
            }
            in 0.2..0.5 -> {
                0.05
            }
            in 0.5..1.0 -> {
                0.01
            }
            else -> {
                return
            }
        }
        // With no rows, it waits 2 s and retries while zoom is below 1.0. Each retry lowers
        // attempts by one, so the default allows at most 30 waits.
        if (result.rows == null || cells == null) {
            if (zoom < 1.0) {
                delay(2000)
                return adjustZoom(attempts - 1, result, cells, zoomToSet, square)
            } else {
                return
            }
        }
        // Counts rows between 50 and 1000, inclusive, from myPoint. A row with a null lat or lon
        // throws.
        val validCount = cells.filter {
            val point = Point(it.lat!!, it.lon!!)
            myPoint.distance(point).let {
                it in 50.0..1000.0
            }
        }.size
        if (validCount in 1..3) {
            return
        }
        // Ends once corners 0 and 2 of the square are less than 2000 apart.
        if (square[0].distance(square[2]) < 2000) {
            return
        }
        delay(2000)
        adjustZoom(attempts - 1, result, cells, zoomToSet, square)
    }

    /**
     * Приводит исключение к человекочитаемому сообщению для пользователя
     */
    private fun Throwable.toHumanReadableErrorMessage(): String {
        // Order matters here. NoInternetConnectionException is checked first, then a stored
        // internetConnection of false overrides every other type. SocketTimeoutException and
        // UnknownHostException, both IOException subclasses, are matched before the generic
        // IOException branch.
        return when {
            this is NoInternetConnectionException ->
                "Нет соединения с интернетом"
            InternetState.store.value?.internetConnection == false ->
                "Нет соединения с интернетом"
            this is SocketTimeoutException ->
                "Превышено время ожидания. Проверьте подключение к интернету"
            this is UnknownHostException ->
                "Не удалось установить соединение. Проверьте подключение к интернету"
            this is IOException -> {
                // A null message becomes empty and gets the server-unavailable text. Otherwise
                // substrings are matched case-insensitively, so "read Timeout" gives the timeout
                // text.
                val msg = this.message.orEmpty()
                when {
                    msg.isEmpty() ->
                        "Сервер недоступен. Проверьте подключение к интернету"
                    msg.contains("Timeout", ignoreCase = true) ->
                        "Превышено время ожидания. Проверьте подключение к интернету"
                    msg.contains("Unable to make a connection", ignoreCase = true) ->
                        "Не удалось установить соединение. Проверьте подключение к интернету"
                    msg.contains("Connection shutdown", ignoreCase = true) ->
                        "Соединение разорвано. Проверьте подключение к интернету"
                    msg.contains("Server is unreachable", ignoreCase = true) ->
                        "Сервер недоступен. Проверьте подключение к интернету"
                    else ->
                        "Сервер недоступен. Проверьте подключение к интернету"
                }
            }
            // This branch is reached only for non-IO errors. Without it, the exception's own
            // message is used, and ifEmpty replaces an empty result with the default text.
            InternetState.store.value?.internetIsActive == false ->
                "Нет соединения с сервером"
            else ->
                this.message
                    ?: "Ошибка при получении данных о базовых станциях"
        }.ifEmpty {
            "Ошибка при получении данных о базовых станциях"
        }
    }
}

/*
 * Widens a lat/lon margin around a square's corners and refetches cells until the margin reaches
 * 0.5, the unique cell list reaches 100, or the list is missing. Zoom, the raw response and the
 * deduplicated rows go back through the Ref holders after each round, so the caller reads the last
 * finished round. Const.useNewCellsApi picks the service, and autozoomTimeoutSec bounds the whole
 * loop.
 */
package com.ixtevia.app.handlers.pages

import android.util.Log
import com.ixtevia.app.Const
import com.ixtevia.app.rest.GetCellsRequest
import com.ixtevia.app.rest.GetCellsResponse
import com.ixtevia.app.rest.NewCellsApiConverter
import com.ixtevia.app.rest.NewCellsApiService
import com.ixtevia.app.rest.RestApiService
import com.yandex.mapkit.geometry.Point
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withTimeout

internal suspend fun autozoomWithTimeout(
    autozoomTimeoutSec: Int,
    cellsResponseCells: Ref.ObjectRef<List<GetCellsResponse.Row>?>,
    zoom: Ref.DoubleRef,
    continueLoop: Ref.BooleanRef,
    zoomRatio: Double,
    cellsResponse: Ref.ObjectRef<GetCellsResponse>,
    square: List<Point>,
) {

    // Widen the search area step by step until enough cells are found, within a time limit
    try {
        withTimeout(autozoomTimeoutSec * 1000L) { // timeout in milliseconds
            while (true) {
                val size: Int? = cellsResponseCells.element?.size
                // A null list also ends the loop, so size is non-null past this check.
                if (!(zoom.element < 0.5 && size != null && size < 100)) {
                    continueLoop.element = false
                    break
                }

                continueLoop.element = true
                // The step is 3% of zoomRatio plus zoomRatio over the cell count, so sparse areas
                // grow faster; with zoomRatio 1 and 20 cells the margin grows by 0.03 + 0.05 =
                // 0.08, and with 0 cells by 0.23.
                zoom.element += zoomRatio * (0.03) + zoomRatio / (if (size == 0) 5.0f else size.toFloat())

                val t1 = System.nanoTime()
                // Both services get a box from corner 1 minus zoom to corner 3 plus zoom, in
                // latitude and longitude alike.
                cellsResponse.element = if (Const.useNewCellsApi) {
                    NewCellsApiConverter.convertToGetCellsResponse(
                        NewCellsApiService.instance.getCells(
                            square[1].latitude - zoom.element,
                            square[1].longitude - zoom.element,
                            square[3].latitude + zoom.element,
                            square[3].longitude + zoom.element
                        )
                            .subscribeOn(Schedulers.io())
                            .await()
                    )
                } else {
                    RestApiService.instance.getCells(
                        GetCellsRequest(
                            GetCellsRequest.LatLon(
                                square[1].latitude - zoom.element,
                                square[1].longitude - zoom.element
                            ),
                            GetCellsRequest.LatLon(
                                square[3].latitude + zoom.element,
                                square[3].longitude + zoom.element
                            )
                        )
                    )
                        .subscribeOn(Schedulers.io())
                        .await()
                }

                val t2 = System.nanoTime()
                val seconds = (t2 - t1) / 1e9

                // Sorting newest first before distinctBy keeps each cell's most recently updated
                // row.
                cellsResponseCells.element =
                    cellsResponse.element.rows?.sortedByDescending { it.updated }
                        ?.distinctBy { it.cell }

                Log.d(
                    "TEST",
                    "getCells: all: ${cellsResponse.element.count}" +
                            " no duplicates:${cellsResponseCells.element?.size}" +
                            " zoom: ${zoom.element} time: $seconds"
                )
            }
        }
    } catch (e: TimeoutCancellationException) {
        // The Refs keep the last completed round, and continueLoop stays true when time runs out.
        Log.d("TEST", "Operation timed out")
    }
}

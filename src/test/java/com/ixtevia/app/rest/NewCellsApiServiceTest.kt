/*
 * Asks NewCellsApiService on the StandIn server for the cells in a coordinate box, and checks that
 * only the cells inside come back, in the expected order. NewCellsApiConverter must turn them into
 * rows with mcc, net, radio and date-only created and updated values. A box that holds no cells
 * gives a count of 0.
 */
package com.ixtevia.app.rest

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewCellsApiServiceTest {
    @Test
    fun answersTheCellsInsideTheBoxOnly() {
        StandIn.server
        val moscow = NewCellsApiService.instance.getCells(55.80, 37.70, 55.70, 37.50).blockingGet()
        assertEquals(listOf("1234567", "2345678", "3456789"), moscow.items!!.map { it.cell })
        val rows = NewCellsApiConverter.convertToGetCellsResponse(moscow).rows!!
        assertEquals(listOf("250", "2", "GSM"), rows[1].let { listOf(it.mcc, it.net, it.radio) })
        assertEquals("2024-06-02" to "2024-06-11", rows[1].let { it.created to it.updated })
        assertEquals(0, NewCellsApiService.instance.getCells(10.0, 10.0, 11.0, 11.0).blockingGet().count)
    }
}

/*
 * Holds a nullable count and a nullable list that reuses the row type from GetCellsResponse.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

data class FindCellResponse(
    @SerializedName("count")
    val count: Int?,
    @SerializedName("rows")
    val rows: List<GetCellsResponse.Row>?
)

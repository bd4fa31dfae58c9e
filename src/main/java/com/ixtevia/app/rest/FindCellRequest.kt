/*
 * Describes a list of cell lookups, each holding nullable area, cell, mcc and net integers.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

/**
 * Extending ArrayList makes Gson write the request as a bare JSON array rather than an object.
 */
class FindCellRequest : ArrayList<FindCellRequest.FindCellRequestItem>(){
    data class FindCellRequestItem(
        @SerializedName("area")
        val area: Int?,
        @SerializedName("cell")
        val cell: Int?,
        @SerializedName("mcc")
        val mcc: Int?,
        @SerializedName("net")
        val net: Int?
    )
}

/*
 * Represents one repeater model as received from the server and converts it into a
 * RepeaterModelEntity for the database layer.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName
import com.ixtevia.app.database.entity.RepeaterModelEntity

data class RepeaterModel(
    @SerializedName(value = "gainDl")
    val gainDl: Int,
    @SerializedName(value = "gainUl")
    val gainUl: Int,
    @SerializedName(value = "id")
    val id: Int,
    @SerializedName(value = "model")
    val model: String,
    @SerializedName(value = "name")
    val name: String,
    @SerializedName(value = "outputPower")
    val outputPower: Int,
    @SerializedName(value = "frequencies")
    val frequencies: List<String>,
){
    /**
     * Passes the values positionally with id first, unlike the property order here, so the order
     * must match RepeaterModelEntity's constructor parameters.
     */
    fun toRepeaterModelEntity() = RepeaterModelEntity(
            id,
            gainDl,
            gainUl,
            model,
            name,
            outputPower,
            frequencies,
        )

}

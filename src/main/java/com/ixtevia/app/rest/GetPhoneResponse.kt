/*
 * Holds one phone record parsed by Gson, with each JSON key mapped by SerializedName to a nullable
 * property.
 */
package com.ixtevia.app.rest

import com.google.gson.annotations.SerializedName

data class GetPhoneResponse(
    @SerializedName("createdAt")
    val createdAt: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("phoneNumber")
    val phoneNumber: String?,
    @SerializedName("updatedAt")
    val updatedAt: String?,
    @SerializedName("userId")
    val userId: String?
)

/*
 * Extracts the server's error message from a failed response by parsing its error body as Detail
 * with Gson, returning an empty string when no message is present.
 */
package com.ixtevia.app.ext

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixtevia.app.rest.Detail
import retrofit2.Response

fun <T> Response<T>.errorString(): String {
    val gson = Gson()
    val type = object : TypeToken<Detail>() {}.type
    return try {
        gson.fromJson<Detail>(errorBody()?.charStream(), type)?.detail ?: ""
    } catch (e: Exception) {
        e.printStackTrace()
        "Ошибка${5}"
    }
}


fun okhttp3.Response.errorString(): String {
    val gson = Gson()
    val type = object : TypeToken<Detail>() {}.type
    val error = gson.fromJson<Detail>(body?.charStream(), type)
    // Falls back to device_key_error, then to empty.
    return error?.detail ?: error?.device_key_error ?: ""
}

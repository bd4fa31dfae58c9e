// Stand-in for the company's main API (api-dev.example: old cells API, sent positions, the test-call
// phone number, the map kit's daily limit) and for the cells service (cells.example, GET api/cells).
// Cells come from the "cells" of stubs/server/data.json.
package stubs.server

import com.google.gson.JsonObject
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime

class MainApi(private val server: StandInServer) {
    private val cells = server.data.getAsJsonArray("cells").map { it.asJsonObject }
    private val phones = mutableMapOf<String, Map<String, Any?>>()
    private val mapkitUses = mutableMapOf<LocalDate, Int>()

    fun handle(call: StandInServer.Call) = when ("${call.method} ${call.path}") {
        "POST api/cells/find" -> {
            val body = call.json()
            val l = body.getAsJsonObject("left")
            val r = body.getAsJsonObject("right")
            val rows = inBox(l["lat"].asDouble, l["lon"].asDouble, r["lat"].asDouble, r["lon"].asDouble).map {
                mapOf(
                    "id" to it["id"].asInt, "cell" to it["cell"].asString, "lat" to it["lat"].asDouble,
                    "lon" to it["lon"].asDouble, "mcc" to it["mcc"].asString, "net" to it["mnc"].asString,
                    "area" to it["area"].asString, "radio" to it["type"].asString,
                    "averageSignal" to it["power"].asString, "created" to it["created"].asString,
                    "updated" to it["updated"].asString,
                )
            }
            call.reply(200, mapOf("count" to rows.size, "rows" to rows))
        }
        "POST api/cells" -> {
            val body = call.json()
            File(server.storeDir, "positions.jsonl").apply { parentFile.mkdirs() }.appendText("$body\n")
            server.log("position of ${body["user_id"]}: ${body.getAsJsonArray("cell_data").size()} cells")
            call.reply(200, null)
        }
        "GET api/phone" -> {
            val userId = call.query("userId")
            if (userId.isNullOrEmpty()) call.reply(400, mapOf("detail" to "userId обязателен"))
            else call.reply(200, phoneFor(userId))
        }
        "GET api/mapkit/limits" -> call.reply(200, mapOf("limits" to mapkitLimits()))
        else -> call.notFound()
    }

    /** cells.example: GET api/cells?l_lat&l_lon&r_lat&r_lon */
    fun handleNewCells(call: StandInServer.Call) {
        val box = listOf("l_lat", "l_lon", "r_lat", "r_lon").map { call.query(it)?.toDoubleOrNull() }
        when {
            call.method != "GET" || call.path != "api/cells" -> call.notFound()
            null in box -> call.reply(400, mapOf("status" to "error", "count" to 0, "items" to emptyList<Any>()))
            else -> {
                val items = inBox(box[0]!!, box[1]!!, box[2]!!, box[3]!!)
                call.reply(200, mapOf("status" to "ok", "count" to items.size, "items" to items))
            }
        }
    }

    /** Cells of the data file inside the box of two corners, in either order. */
    private fun inBox(lat1: Double, lon1: Double, lat2: Double, lon2: Double): List<JsonObject> = cells.filter {
        it["lat"].asDouble in minOf(lat1, lat2)..maxOf(lat1, lat2) && it["lon"].asDouble in minOf(lon1, lon2)..maxOf(lon1, lon2)
    }

    @Synchronized
    private fun phoneFor(userId: String) = phones.getOrPut(userId) {
        val now = LocalDateTime.now().toString()
        mapOf(
            "id" to phones.size + 1, "userId" to userId, "createdAt" to now, "updatedAt" to now,
            "phoneNumber" to server.data["testCallPhone"].asString,
        )
    }

    /** Answers today's uses so far, then counts this request as one more; the limit is in the data file. */
    @Synchronized
    private fun mapkitLimits(): Map<String, Any?> {
        val today = LocalDate.now()
        val value = mapkitUses[today] ?: 0
        mapkitUses[today] = value + 1
        val daily = mapOf("limit" to server.data["mapkitDailyLimit"].asInt, "value" to value,
            "reset_date" to today.plusDays(1).toString())
        return mapOf("mapkit_dau" to daily, "mapkit_mau" to null, "mapkit_total_daily" to null)
    }
}

// Stand-in for the partner portal (www.partner-portal.example/api/): sign-in by phone (an unknown
// phone signs up a new user) or by login and password with jwt tokens it checks and refreshes, the
// signed-in user, received reports (stored with their decoded files), the default support contacts
// and the repeater list of data.json.
package stubs.server

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import stubs.server.StandInServer.Companion.str

class PartnerPortal(private val server: StandInServer) {
    private val users = server.data.getAsJsonArray("users").map { it.asJsonObject }.toMutableList()
    private val tokens = Tokens()
    private var reportCount = File(server.storeDir, "reports").list()?.size ?: 0

    /** The dealer link ("partner", the app link's uid) of the last successful sign-in. */
    @Volatile
    var lastPartnerLink: String? = null

    fun handle(call: StandInServer.Call) = when ("${call.method} ${call.path}") {
        "POST auth" -> signIn(call)
        "POST auth/refresh" -> {
            val pair = tokens.refresh(call.form("refreshToken"))
            if (pair == null) call.reply(401, failure("Токен обновления недействителен"))
            else call.reply(200, success(mapOf("accessToken" to pair.first, "refreshToken" to pair.second, "type" to "jwt")))
        }
        "GET user" -> withUser(call) { call.reply(200, success(publicUser(it))) }
        "POST reports" -> withUser(call) { storeReport(call, it) }
        "GET support" -> call.reply(200, success(mapOf("support" to server.data["defaultSupport"])))
        "GET repeaters" -> call.reply(200, success(mapOf("repeaters" to server.data["repeaters"])))
        else -> call.reply(404, failure("Не найдено"))
    }

    private fun signIn(call: StandInServer.Call) {
        val auth = StandInServer.gson.fromJson(call.form("json") ?: "{}", JsonObject::class.java)
        val login = auth["login"].str()
        val phone = auth["phone"].str()?.filter(Char::isDigit)
        val user = synchronized(users) {
            when {
                !login.isNullOrEmpty() -> users.firstOrNull { it["login"].str() == login && it["password"].str() == auth["password"].str() }
                !phone.isNullOrEmpty() -> users.firstOrNull { it["phone"].str()?.filter(Char::isDigit) == phone }
                    ?: if (phone.matches(Regex("7\\d{10}"))) register(auth["phone"].str()!!, auth["partner"].str()) else null
                else -> null
            }
        }
        if (user == null) {
            call.reply(200, failure(if (login != null) "Неверный логин или пароль" else "Пользователь с таким телефоном не найден"))
            return
        }
        server.log("partner sign-in: ${user["name"].str()} (partner link: ${auth["partner"].str()})")
        lastPartnerLink = auth["partner"].str()
        val (access, refresh) = tokens.issue(user["id"].asString)
        call.reply(200, success(mapOf("type" to "jwt", "accessToken" to access, "refreshToken" to refresh))
            + ("messages" to listOf("Вы авторизованы")))
    }

    /** A phone the portal doesn't know signs up as a plain user (role 1), bound to the dealer of its invite link. */
    private fun register(phone: String, partner: String?) = JsonObject().apply {
        addProperty("id", ((users.maxOfOrNull { it["id"].asString.toInt() } ?: 100) + 1).toString())
        addProperty("role", "1")
        addProperty("dealer_1cid", partner.orEmpty())
        addProperty("name", phone)
        addProperty("phone", phone)
        addProperty("email", "")
        addProperty("deleted", "0")
        addProperty("createdon", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        add("support", JsonNull.INSTANCE)
        users += this
        server.log("partner portal: new user ${this["id"].asString} with phone $phone")
    }

    private fun withUser(call: StandInServer.Call, action: (JsonObject) -> Unit) {
        val id = tokens.subjectOf(call.header("Authorization")?.removePrefix("jwt "))
        val user = synchronized(users) { users.firstOrNull { it["id"].asString == id } }
        if (user == null) call.reply(401, failure("Требуется авторизация")) else action(user)
    }

    private fun publicUser(user: JsonObject) = user.deepCopy().apply { remove("login"); remove("password") }

    /** Writes the report's fields to report.json and each base64 file, decoded, beside it. */
    private fun storeReport(call: StandInServer.Call, user: JsonObject) {
        val report = call.json()
        val files = listOfNotNull(report["fileName"].str()?.let { it to report["file"].str() }) +
            report.getAsJsonArray("files").orEmpty().map { it.asJsonObject["filename"].str() to it.asJsonObject["file"].str() }
        val decoded = try {
            files.map { (name, base64) -> File(name!!).name to Base64.getDecoder().decode(base64!!) }
        } catch (e: Exception) {
            call.reply(400, mapOf("error" to true))
            return
        }
        val dir = synchronized(this) { File(server.storeDir, "reports/${++reportCount}") }.apply { mkdirs() }
        decoded.forEach { (name, bytes) -> File(dir, name).writeBytes(bytes) }
        report.remove("file")
        report.remove("files")
        report.addProperty("from", user["name"].str())
        File(dir, "report.json").writeText(report.toString())
        server.log("report ${dir.name} from ${user["name"].str()}: ${decoded.map { it.first }}")
        call.reply(200, mapOf("error" to false))
    }

    private fun com.google.gson.JsonArray?.orEmpty() = this ?: com.google.gson.JsonArray()

    private fun success(data: Any?) = mapOf("status" to true, "data" to data, "messages" to emptyList<String>(), "errors" to null)
    private fun failure(error: String) = mapOf("status" to false, "data" to null, "messages" to null, "errors" to listOf(error))
}

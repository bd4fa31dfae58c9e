// Stand-in for the repeater cloud: sign-in by an e-mailed 6-digit code (the mail goes to the
// server's log and StandInServer.mails), Bearer tokens it checks and refreshes, the user's repeaters
// (add, bind by PIN, PIN and reminder e-mails, delete) kept as records, and the repeater models of data.json.
package stubs.server

import com.google.gson.JsonObject
import stubs.server.StandInServer.Companion.str

class RepeaterCloud(private val server: StandInServer) {
    private val tokens = Tokens()
    private val codes = java.util.concurrent.ConcurrentHashMap<String, String>()
    private val devices = java.util.concurrent.ConcurrentHashMap<String, Device>()
    private val random = java.security.SecureRandom()

    class Device(val key: String, val name: String?, val model: String?, val location: String?, val pin: String) {
        val owners: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
        fun answer() = mapOf("deviceKey" to key, "deviceName" to name, "deviceModel" to model,
            "location" to location, "pinCode" to pin, "details" to null)
    }

    fun handle(call: StandInServer.Call) {
        val parts = call.path.trim('/').split('/')
        when {
            call.method == "POST" && call.path == "api/auth/email/" -> sendCode(call)
            call.method == "POST" && call.path == "api/auth/confirm/" -> confirm(call)
            call.method == "POST" && call.path == "api/auth/refresh/" -> {
                val pair = tokens.refresh(call.header("refreshtoken")?.removePrefix("Bearer "))
                if (pair == null) call.reply(401, detail(EXPIRED))
                else call.reply(200, mapOf("count" to 1, "next" to null, "previous" to null,
                    "results" to listOf(mapOf("accessToken" to pair.first, "refreshToken" to pair.second))))
            }
            call.method == "GET" && call.path == "api/models/" -> {
                val models = server.data.getAsJsonArray("repeaterModels")
                call.reply(200, mapOf("count" to models.size(), "next" to null, "previous" to null, "results" to models))
            }
            else -> withUser(call) { email ->
                when {
                    call.method == "GET" && call.path == "api/devices/" ->
                        call.reply(200, devices.values.filter { email in it.owners }.map { it.answer() })
                    call.method == "POST" && call.path == "api/devices/" -> addDevice(call, email)
                    call.method == "POST" && call.path == "api/devices/bind/" -> withPin(call) { device ->
                        device.owners += email
                        call.reply(200, device.answer())
                    }
                    call.method == "POST" && call.path == "api/devices/pin/" -> withPin(call) { device ->
                        val to = call.json()["email"].str().orEmpty()
                        server.sendMail(to, "PIN-код репитера ${device.key}", "PIN-код: ${device.pin}")
                        call.reply(200, null)
                    }
                    call.method == "GET" && parts.size == 3 && parts[1] == "devices" ->
                        if (devices.containsKey(parts[2])) call.reply(200, null) else call.notFound()
                    call.method == "DELETE" && parts.size == 3 && parts[1] == "devices" -> {
                        val device = devices[parts[2]]?.takeIf { email in it.owners }
                        if (device == null) call.reply(404, detail("Устройство с таким id не найдено"))
                        else {
                            devices.remove(device.key)
                            call.reply(204, null)
                        }
                    }
                    call.method == "POST" && parts.size == 4 && parts[3] == "reminder" -> {
                        val device = devices[parts[2]]?.takeIf { email in it.owners }
                        if (device == null) call.notFound()
                        else {
                            server.sendMail(email, "Напоминание: репитер ${device.key}", "PIN-код: ${device.pin}")
                            call.reply(200, null)
                        }
                    }
                    else -> call.notFound()
                }
            }
        }
    }

    private fun sendCode(call: StandInServer.Call) {
        val email = call.json()["email"].str()
        if (email == null || !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) {
            call.reply(400, detail("Введите правильный адрес электронной почты."))
            return
        }
        val code = sixDigits()
        codes[email] = code
        server.sendMail(email, "Код подтверждения", code)
        call.reply(200, null)
    }

    private fun confirm(call: StandInServer.Call) {
        val body = call.json()
        val email = body["email"].str()
        if (email == null || codes[email] == null || codes[email] != body["confirmation_code"].str()) {
            call.reply(400, detail("Неверный код подтверждения."))
            return
        }
        codes.remove(email)
        val (access, refresh) = tokens.issue(email)
        call.reply(200, mapOf("accessToken" to access, "refreshToken" to refresh, "detail" to null))
    }

    private fun addDevice(call: StandInServer.Call, email: String) {
        val body = call.json()
        val key = body["device_key"].str()
        if (key.isNullOrEmpty()) return call.reply(400, mapOf("device_key" to "Обязательное поле."))
        val device = Device(key, body["device_name"].str(), body["device_model"].str(), body["location"].str(),
            sixDigits())
        if (devices.putIfAbsent(key, device) != null) {
            return call.reply(400, mapOf("device_key" to "Устройство с таким ключом уже зарегистрировано."))
        }
        if (body["add_to_current"]?.asBoolean != false) device.owners += email
        call.reply(201, device.answer())
    }

    private fun withPin(call: StandInServer.Call, action: (Device) -> Unit) {
        val body: JsonObject = call.json()
        val device = devices[body["device_key"].str()]
        when {
            device == null -> call.reply(404, detail("Устройство не найдено."))
            device.pin != body["pin_code"].str() -> call.reply(400, detail("Неверный PIN-код."))
            else -> action(device)
        }
    }

    private fun withUser(call: StandInServer.Call, action: (String) -> Unit) {
        val header = call.header("Authorization")
        val email = tokens.subjectOf(header?.removePrefix("Bearer "))
        when {
            header == null -> call.reply(401, detail("Authentication credentials were not provided."))
            email == null -> call.reply(401, detail(EXPIRED))
            else -> action(email)
        }
    }

    private fun detail(text: String) = mapOf("detail" to text)

    private fun sixDigits() = "%06d".format(random.nextInt(1_000_000))

    companion object {
        const val EXPIRED = "Срок действия токена истёк"
    }
}

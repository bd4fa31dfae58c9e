// Stand-in for the company's servers (api-dev.example, cells.example, www.partner-portal.example,
// the repeater cloud) and the speed-test host: one JDK HttpServer that serves each of them under its
// own path prefix, with the data of stubs/server/data.json. Start: see README, "Stand-in server".
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class StandInServer(
    port: Int = 8085,
    dataFile: File = File("stubs/server/data.json"),
    /** Where received reports and positions are written. */
    val storeDir: File = File("target/stand-in"),
) {
    val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    /** Every e-mail the stand-ins "sent", newest last; each is printed to the log as well. */
    val mails: MutableList<Mail> = java.util.Collections.synchronizedList(mutableListOf())

    data class Mail(val to: String, val subject: String, val text: String)

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    val mainApi = MainApi(this)
    val partnerPortal = PartnerPortal(this)
    val repeaterCloud = RepeaterCloud(this)
    private val services = mapOf(
        "/api-dev/" to mainApi::handle,
        "/cells/" to mainApi::handleNewCells,
        "/partner/api/" to partnerPortal::handle,
        "/repeater/" to repeaterCloud::handle,
        "/speedtest/" to SpeedTestHost::handle,
    )

    /** The app's settings (Java system properties) that point it at this server. */
    val appSettings: Map<String, String>
        get() = mapOf(
            "ixtevia.api.url" to "$baseUrl/api-dev/",
            "ixtevia.cells.url" to "$baseUrl/cells/",
            "ixtevia.partner.url" to "$baseUrl/partner/api/",
            "ixtevia.repeater.url" to "$baseUrl/repeater/",
            "ixtevia.speedtest.download" to "$baseUrl/speedtest/1G.iso",
            "ixtevia.speedtest.upload" to "$baseUrl/speedtest/",
            "ixtevia.ping.host" to "127.0.0.1",
        )

    fun start(): StandInServer {
        http.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        http.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val service = services.entries.firstOrNull { path.startsWith(it.key) }
            val call = Call(exchange, path.removePrefix(service?.key ?: ""))
            log("${exchange.requestMethod} ${exchange.requestURI}")
            try {
                if (service == null) call.notFound() else service.value(call)
            } catch (e: Exception) {
                log("error: $e")
                runCatching { call.reply(500, mapOf("detail" to e.toString())) }
            } finally {
                exchange.close()
            }
        }
        http.start()
        return this
    }

    fun stop() = http.stop(0)

    fun sendMail(to: String, subject: String, text: String) {
        mails += Mail(to, subject, text)
        log("MAIL to $to: $subject: $text")
    }

    fun log(line: String) = println("[stand-in] $line")

    /** One request, with the path below its service's prefix. */
    class Call(private val exchange: HttpExchange, val path: String) {
        val method: String = exchange.requestMethod
        val body: ByteArray by lazy { exchange.requestBody.readBytes() }
        /** The request body as a stream, for a service that reads it at its own pace. */
        val input: java.io.InputStream get() = exchange.requestBody
        private val query: Map<String, String> = parse(exchange.requestURI.rawQuery)

        fun query(name: String): String? = query[name]
        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
        fun json(): JsonObject = JsonParser.parseString(String(body)).asJsonObject
        fun form(name: String): String? = parse(String(body))[name]

        fun reply(code: Int, answer: Any?) {
            val bytes = if (answer == null) ByteArray(0) else gson.toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        }

        fun notFound() = reply(404, mapOf("detail" to "Не найдено."))

        /** Sends [length] bytes from [write], which is given the open body. */
        fun stream(length: Long, write: (java.io.OutputStream) -> Unit) {
            exchange.responseHeaders.add("Content-Type", "application/octet-stream")
            exchange.sendResponseHeaders(200, length)
            exchange.responseBody.use(write)
        }

        private fun parse(text: String?): Map<String, String> =
            text.orEmpty().split('&').filter { '=' in it }.associate {
                val (k, v) = it.split('=', limit = 2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
    }

    companion object {
        val gson: Gson = GsonBuilder().serializeNulls().create()

        fun JsonElement?.str(): String? = if (this == null || isJsonNull) null else asString

        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(System.getProperty("standin.port", "8085").toInt()).start()
            server.log("listening on ${server.baseUrl}; start the app with:")
            server.appSettings.forEach { (k, v) -> server.log("  -D$k=$v") }
            Thread.currentThread().join()
        }
    }
}

/** Access and refresh tokens issued to a subject (user id or e-mail); refresh tokens are single-use. */
class Tokens(private val lifetimeMs: Long = System.getProperty("standin.tokenSeconds", "3600").toLong() * 1000) {
    private val access = java.util.concurrent.ConcurrentHashMap<String, Pair<String, Long>>()
    private val refresh = java.util.concurrent.ConcurrentHashMap<String, String>()

    fun issue(subject: String): Pair<String, String> {
        val pair = "a-${java.util.UUID.randomUUID()}" to "r-${java.util.UUID.randomUUID()}"
        access[pair.first] = subject to System.currentTimeMillis() + lifetimeMs
        refresh[pair.second] = subject
        return pair
    }

    /** The subject of a live access token, or null for an unknown or expired one. */
    fun subjectOf(token: String?): String? =
        token?.let { access[it] }?.takeIf { it.second > System.currentTimeMillis() }?.first

    fun refresh(token: String?): Pair<String, String>? = token?.let { refresh.remove(it) }?.let(::issue)
}

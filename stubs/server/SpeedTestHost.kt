// Stand-in for the speed-test host (ipv4.appliwave.testdebit.info): GET <n>K|M|G.iso sends that many
// bytes to download; a POST or PUT anywhere is the upload sink (read and thrown away).
package stubs.server

object SpeedTestHost {
    private val sizeName = Regex("(\\d+)([KMG])\\.iso")

    fun handle(call: StandInServer.Call) {
        if (call.method == "POST" || call.method == "PUT") {
            call.reply(200, mapOf("received" to call.body.size))
            return
        }
        val match = sizeName.find(call.path) ?: return call.notFound()
        val unit = mapOf("K" to (1L shl 10), "M" to (1L shl 20), "G" to (1L shl 30)).getValue(match.groupValues[2])
        val length = match.groupValues[1].toLong() * unit
        call.stream(length) { out ->
            val chunk = ByteArray(64 * 1024)
            var left = length
            // The client stops reading when its fixed time is over; the write then fails and ends the answer.
            runCatching {
                while (left > 0) {
                    val n = minOf(left, chunk.size.toLong()).toInt()
                    out.write(chunk, 0, n)
                    left -= n
                }
            }
        }
    }
}

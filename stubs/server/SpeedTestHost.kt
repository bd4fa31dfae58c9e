// Stand-in for the speed-test host (ipv4.appliwave.testdebit.info): GET <n>K|M|G.iso sends that many
// bytes to download; a POST or PUT anywhere is the upload sink (read and thrown away). Both go at a
// mobile line's pace (40 Mbit/s down, 10 Mbit/s up), not at loopback speed, so the app's readings
// are those of a phone: its gauge ends at 1000 Mbit/s and it drops a first upload reading of 100 or more.
package stubs.server

object SpeedTestHost {
    private val sizeName = Regex("(\\d+)([KMG])\\.iso")
    private const val DOWN_BITS_PER_SECOND = 40_000_000L
    private const val UP_BITS_PER_SECOND = 10_000_000L

    fun handle(call: StandInServer.Call) {
        if (call.method == "POST" || call.method == "PUT") {
            val chunk = ByteArray(16 * 1024)
            var received = 0L
            val line = Line(UP_BITS_PER_SECOND)
            while (true) {
                val n = call.input.read(chunk)
                if (n < 0) break
                received += n
                line.pass(received)
            }
            call.reply(200, mapOf("received" to received))
            return
        }
        val match = sizeName.find(call.path) ?: return call.notFound()
        val unit = mapOf("K" to (1L shl 10), "M" to (1L shl 20), "G" to (1L shl 30)).getValue(match.groupValues[2])
        val length = match.groupValues[1].toLong() * unit
        call.stream(length) { out ->
            val chunk = ByteArray(64 * 1024)
            var left = length
            val line = Line(DOWN_BITS_PER_SECOND)
            // The client stops reading when its fixed time is over; the write then fails and ends the answer.
            runCatching {
                while (left > 0) {
                    val n = minOf(left, chunk.size.toLong()).toInt()
                    out.write(chunk, 0, n)
                    left -= n
                    line.pass(length - left)
                }
            }
        }
    }

    /** Holds a transfer back until [bytes] in all would have taken that long at [bitsPerSecond]. */
    private class Line(private val bitsPerSecond: Long) {
        private val start = System.nanoTime()

        fun pass(bytes: Long) {
            val due = bytes * 8 * 1000 / bitsPerSecond - (System.nanoTime() - start) / 1_000_000
            if (due > 0) Thread.sleep(due)
        }
    }
}

package com.ixtevia.app.view.fragment.speed

import android.util.Log

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Runs one system ping and returns its round-trip time in milliseconds, or null when the process
 * fails, prints nothing, or the output has no parsable time.
 */
fun ping(url: String): Float? {
    val buf: String = try {
        val process = Runtime.getRuntime().exec(arrayOf("/system/bin/ping", "-c", "1", url))
        val inputStream = BufferedReader(
            InputStreamReader(
                process.inputStream
            )
        )
        val b = CharArray(4096)
        val stringBuffer = StringBuffer()
        while (true) {
            val n = inputStream.read(b)
            if (n <= 0) break
            stringBuffer.append(b, 0, n)
        }
        inputStream.close()
        stringBuffer.toString()
    } catch (t: Throwable) {
        ""
    }

    kotlin.runCatching { Log.d("TEST", buf) }

    // Takes the token between "time=" and " ms", so a reply line with "time=12.3 ms" gives 12.3f.
    val regex = Regex("time=(\\S*) ms")
    return kotlin.runCatching {
        // A missing match gives null, and a token that is not a number throws inside runCatching,
        // which also gives null.
        regex.find(buf)?.groupValues?.get(1)?.toFloat()
    }.getOrNull()
}

// Stand-in for org.ligi.tracedroid (TraceDroid, not served): keeps the stack traces of crashes in
// files (filesDir/tracedroid) so that the next start can read them. Only what the app calls.
package org.ligi.tracedroid

import android.content.Context
import java.io.File

class TraceDroidMetaInfo(val appPackageName: String, val appVersion: String?)

object TraceDroid {
    private var dir: File? = null
    private var metaInfo = TraceDroidMetaInfo("", null)

    /** Installs the crash handler (once per process); it writes the trace, then lets the crash go on. */
    fun init(context: Context) {
        dir = File(context.filesDir, "tracedroid").apply { mkdirs() }
        val version = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull()
        metaInfo = TraceDroidMetaInfo(context.packageName, version)
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous is Handler) return
        Thread.setDefaultUncaughtExceptionHandler(Handler(previous))
    }

    fun getTraceDroidMetaInfo(): TraceDroidMetaInfo = metaInfo

    fun getStackTraceFiles(): Array<File> =
        dir?.listFiles { f -> f.name.endsWith(".stacktrace") }?.sortedBy { it.name }?.toTypedArray()
            ?: emptyArray()

    /** The newest [maxCount] traces, each after a line naming its file. */
    fun getStackTraceText(maxCount: Int): String =
        getStackTraceFiles().takeLast(maxCount).joinToString("") { "\n--- ${it.name}\n${it.readText()}" }

    fun deleteStacktraceFiles() {
        getStackTraceFiles().forEach { it.delete() }
    }

    private class Handler(private val previous: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            runCatching {
                val d = dir ?: return@runCatching
                File(d, "${System.currentTimeMillis()}.stacktrace")
                    .writeText("${metaInfo.appPackageName} ${metaInfo.appVersion}\nthread: ${t.name}\n${e.stackTraceToString()}")
            }
            previous?.uncaughtException(t, e)
        }
    }
}

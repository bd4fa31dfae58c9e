package com.ixtevia.app

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ixtevia.app.rest.StandIn
import com.ixtevia.app.view.activity.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app as Android does (App, then MainActivity from the manifest's launcher entry), with
 * the stand-in server behind it, and follows the actions of -Dactions, separated by commas:
 * click:<id>, text:<id>=<value>, back, wait:<ms>, shot:<name>. A shot writes
 * target/screens/<name>.png and <name>.txt (the view tree: class, id, text). Ids are the layouts'
 * names (btn_burger, page_4); the top window is searched first (dialogs, then the activity).
 *
 *     mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dactions=shot:start,click:page_5,wait:2000,shot:speed
 *
 * Surefire skips this class in `mvn test` (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {

    private lateinit var activity: Activity

    @Test
    fun start() {
        StandIn.server
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        pass(500)
        val actions = System.getProperty("actions").orEmpty().ifBlank { "shot:start" }
        val dir = File(System.getProperty("basedir") ?: ".", "target/screens").apply { mkdirs() }
        for (action in actions.split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            val (name, arg) = action.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            println("launcher: $action")
            when (name) {
                "click" -> view(arg).performClick()
                "text" -> {
                    val (id, value) = arg.split('=', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                    val view = view(id)
                    val field = view as? TextView ?: findAll(view).filterIsInstance<EditText>().first()
                    field.text = value
                }
                "back" -> topDialog()?.onBackPressed() ?: activity.onBackPressed()
                "wait" -> pass(arg.toLong())
                "shot" -> shot(File(dir, arg))
                else -> error("unknown action $action")
            }
            pass(300)
        }
    }

    /** Lets [ms] pass on the main looper's clock and in real time (for the app's threads). */
    private fun pass(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        do {
            looper.idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
            left -= 10
        } while (left > 0)
        looper.idle()
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun topDialog(): Dialog? = dialogs().lastOrNull()

    /** The shown windows, top first: dialogs (last shown first), then the activity. */
    private fun roots(): List<View> =
        dialogs().reversed().mapNotNull { it.window?.decorView } + activity.window.decorView

    private fun findAll(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(findAll(view.getChildAt(i)))
    }

    private fun view(idName: String): View {
        val id = activity.resources.getIdentifier(idName, "id", activity.packageName)
        require(id != 0) { "no id $idName" }
        return roots().firstNotNullOfOrNull { root ->
            findAll(root).firstOrNull { it.id == id && it.isShown }
        } ?: error("no view $idName shown")
    }

    private fun shot(base: File) {
        val decor = activity.window.decorView
        val screen = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        copy(activity.window, screen)
        val canvas = Canvas(screen)
        for (dialog in dialogs()) {
            val window = dialog.window ?: continue
            val view = window.decorView
            if (view.width == 0 || view.height == 0) continue
            val part = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            copy(window, part)
            canvas.drawColor(Color.argb(0x99, 0, 0, 0))
            canvas.drawBitmap(part, (screen.width - part.width) / 2f, (screen.height - part.height) / 2f, null)
        }
        File(base.path + ".png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(base.path + ".txt").writeText(roots().reversed().joinToString("\n") { dump(it, 0) })
        println("launcher: wrote ${base.path}.png and .txt")
    }

    private fun copy(window: android.view.Window, bitmap: Bitmap) {
        var done = false
        PixelCopy.request(window, bitmap, { done = true }, Handler(Looper.getMainLooper()))
        repeat(100) { if (!done) pass(10) }
        if (!done) window.decorView.draw(Canvas(bitmap))
    }

    private fun dump(view: View, depth: Int): String {
        if (view.visibility != View.VISIBLE) return ""
        val id = if (view.id > 0) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val line = "  ".repeat(depth) + view.javaClass.simpleName + id + text
        val children = (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).map { dump(group.getChildAt(it), depth + 1) }.filter { it.isNotEmpty() }
        }.orEmpty()
        return (listOf(line) + children).joinToString("\n")
    }
}

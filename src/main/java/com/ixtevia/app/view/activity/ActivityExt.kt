/*
 * Extensions and helpers for MainActivity, other activities and fragments. They cover alert
 * dialogs on two layouts, a one-time store-review prompt, keyboard and clipboard utilities,
 * back-press and bottom-menu handling, and renewal of the repeater-cloud tokens. They also write
 * the bus's events to a log file and share that log or a screenshot. The observers are suspend
 * functions that run in the caller's coroutine; they read the RouteState and PartnershipAuthState
 * stores and send events on EventBus. Shared files are written under cacheDir/shared and handed to
 * other apps through the package's FileProvider.
 */
package com.ixtevia.app.view.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ixtevia.app.App
import com.ixtevia.app.R
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.databinding.MyAlertDialogBinding
import com.ixtevia.app.databinding.NewAlertDialogBinding
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.rest.HeaderInterceptor
import com.ixtevia.app.states.PartnershipAuthState
import com.ixtevia.app.states.RouteState
import com.ixtevia.app.utils.AppPreferences
import com.ixtevia.app.view.fragment.BaseFragment
import com.ixtevia.app.view.fragment.burger_menu.AuthEvent
import com.ixtevia.app.view.fragment.burger_menu.BurgerMenuFragment
import com.ixtevia.app.view.fragment.burger_menu.BurgerMenuViewModel
import com.ixtevia.app.view.fragment.repeater.repository.RepeaterRepository
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext

/**
 * Shows the app's alert (my_alert_dialog): [callback] gets true for the action button, false for
 * the reject button, which is hidden when [rejectMessage] is null, as is the title.
 */
fun Activity.showAlertDialog(
    title: String? = null,
    message: String,
    actionMessage: String,
    rejectMessage: String? = null,
    callback: (Boolean) -> Unit = {},
) {
    val binding = MyAlertDialogBinding.inflate(layoutInflater)
    showAlert(binding.root, binding.tvTitle, binding.tvMessage, binding.btnOk, binding.btnCancel,
        title, message, actionMessage, rejectMessage, callback)
}

/**
 * The app's second alert (new_alert_dialog), same contract as [showAlertDialog].
 */
fun Activity.showNewAlertDialog(
    title: String? = null,
    message: String,
    actionMessage: String,
    rejectMessage: String? = null,
    callback: (Boolean) -> Unit = {},
) {
    val binding = NewAlertDialogBinding.inflate(layoutInflater)
    showAlert(binding.root, binding.tvTitleNew, binding.tvMessageNew, binding.btnOkNew, binding.btnCancelNew,
        title, message, actionMessage, rejectMessage, callback)
}

/** Fills and shows either alert layout, given its title, message and two buttons. */
private fun Activity.showAlert(
    root: View,
    tvTitle: TextView,
    tvMessage: TextView,
    btnOk: TextView,
    btnCancel: TextView,
    title: String?,
    message: String,
    actionMessage: String,
    rejectMessage: String?,
    callback: (Boolean) -> Unit,
) {
    // setCancelable(false) stops back presses and outside taps from closing the dialog, so the
    // user can close it only with a button, and every button calls back.
    val dialog = AlertDialog.Builder(this).setView(root).setCancelable(false).create()
    tvTitle.visibility = if (title == null) View.GONE else View.VISIBLE
    tvTitle.text = title
    tvMessage.text = message
    btnOk.text = actionMessage
    // With no reject text the cancel button is hidden, leaving the action button as the only way
    // out.
    btnCancel.visibility = if (rejectMessage == null) View.GONE else View.VISIBLE
    btnCancel.text = rejectMessage
    // The dialog is dismissed before the callback runs, so a callback that opens another dialog or
    // leaves the screen finds this one already closed.
    btnOk.setOnClickListener {
        dialog.dismiss()
        callback(true)
    }
    btnCancel.setOnClickListener {
        dialog.dismiss()
        callback(false)
    }
    dialog.show()
}

/**
 * Asks for a review in the store once per new version (App.reviewGoingToShow, set when the
 * version code changes); either answer clears the flag.
 */
fun Activity.showReview() {
    val app = App.instance ?: return
    // Skips the prompt while the flag is off or when the activity is already finishing, so no
    // dialog is shown over a closing screen.
    if (!app.reviewGoingToShow || isFinishing) return
    showNewAlertDialog(
        null,
        "Вам нравится приложение? Оцените его, пожалуйста, в магазине приложений.",
        "Оценить",
        "Не сейчас"
    ) { positive ->
        app.reviewGoingToShow = false
        if (positive) {
            // Tries the store app's market link first; if no app can handle it,
            // ActivityNotFoundException falls back to the web page for the same listing.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
            }
        }
    }
}

fun Activity.hideKeyboard() {
    // With no focused view the decor view is used instead; it belongs to the same window, and the
    // window token is all hideSoftInputFromWindow needs.
    val view = currentFocus ?: window.decorView
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Screen size in pixels (x = width, y = height).
 */
fun getSize(activity: Activity): Point {
    val metrics = activity.resources.displayMetrics
    return Point(metrics.widthPixels, metrics.heightPixels)
}

fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("Данные скопированы", text))
    Toast.makeText(context, "Данные скопированы в буфер обмена", Toast.LENGTH_SHORT).show()
}

/**
 * While the activity is resumed: when the support worker has stored new partner data
 * (PartnershipAuthState.isReloadRequired), the flag is cleared and the burger menu's view model
 * reloads the partner profile.
 */
suspend fun observeWhileResumed(activity: MainActivity) {
    // ViewModelProvider on the activity returns the activity-scoped instance, shared by everyone
    // who asks the same provider for this class.
    val viewModel = ViewModelProvider(activity)[BurgerMenuViewModel::class.java]
    // asFlow turns the store's reactive stream into a Flow. collect suspends until that stream
    // ends or the calling coroutine is cancelled.
    PartnershipAuthState.store.behavior.asFlow().collect { state ->
        if (state.isReloadRequired) {
            // The flag is cleared before the reload is requested, so the state this collector
            // receives next carries false and does not start a second reload.
            PartnershipAuthState.store.onNext(state.copy(isReloadRequired = false))
            viewModel.handleEvent(AuthEvent.CheckAuth)
        }
    }
}

/**
 * One back press: the tutorial overlay closes, an open burger menu slides away, otherwise the
 * screen in main_frame may veto (acceptBack) and the main route goes one step back; on the root
 * screen the activity is left. [doOnce] keeps a restarted collector from acting twice.
 */
suspend fun observeBackPressed(doOnce: Ref.BooleanRef, activity: MainActivity) {
    // doOnce belongs to the caller. Once it is true, every later call returns at once, and this
    // function never sets it back to false.
    if (doOnce.element) return
    doOnce.element = true
    val binding = activity.binding
    if (binding.fTutorial.visibility == View.VISIBLE) {
        binding.fTutorial.visibility = View.GONE
        // Closing the tutorial with back also stores false under "tutorial" in the "main"
        // preferences.
        activity.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putBoolean("tutorial", false).apply()
        return
    }
    if (binding.fBurger.visibility == View.VISIBLE) {
        // The menu fragment can refuse to close. Either way the press stops here and never reaches
        // the page underneath.
        if (binding.frBurger.getFragment<BurgerMenuFragment>().acceptBack()) {
            activity.showBurgerMenu(false)
        }
        return
    }
    val fragment = activity.supportFragmentManager.findFragmentById(R.id.main_frame) as? BaseFragment
    // Only a BaseFragment can veto: if its acceptBack returns false, nothing more happens for this
    // press.
    if (fragment != null && !fragment.acceptBack()) return
    // A stack of two or more routes goes back one step. A single route, or no route state at all,
    // means the root screen, so the activity finishes instead.
    if ((RouteState.mainStore.value?.stack?.size ?: 0) > 1) {
        EventBus.send(RouteEvent.Back())
    } else {
        activity.finish()
    }
}

/**
 * A bottom-menu item was chosen: nothing happens when its page is already shown.
 */
fun onStartMenuItem(activity: MainActivity, itemId: Int) {
    val fragment = activity.supportFragmentManager.findFragmentById(R.id.main_frame) as? BaseFragment
    // Choosing the item of the visible page is ignored only when that page shows the menu;
    // otherwise changeMenuItem runs even for the same item.
    if (fragment != null && fragment.menuIsShow && fragment.menuItemId == itemId) return
    activity.changeMenuItem(itemId)
}

/**
 * Renews the repeater-cloud token pair and stores it; a refused refresh (the refresh token has
 * expired) drops the stored pair, so the repeater screens ask to sign in again.
 */
suspend fun refreshTokenAsync(repository: RepeaterRepository, activity: Activity) {
    // Any exception from the call, such as a network failure, ends the refresh silently and keeps
    // the stored tokens.
    val response = try {
        repository.refreshToken()
    } catch (e: Exception) {
        return
    }
    // Only the first entry in results is used; an empty or missing list leaves token null, which
    // fails the check below.
    val token = response.body()?.results?.firstOrNull()
    // Both tokens must be non-empty. A null token makes isNullOrEmpty true, so the !! below cannot
    // throw.
    if (response.isSuccessful && !token?.accessToken.isNullOrEmpty() && !token?.refreshToken.isNullOrEmpty()) {
        AppPreferences.accessToken = token!!.accessToken
        AppPreferences.refreshToken = token.refreshToken
        HeaderInterceptor.token = token
    } else if (response.code() == 401 || response.code() == 403) {
        AppPreferences.accessToken = null
        AppPreferences.refreshToken = null
        HeaderInterceptor.token = null
        // The toast is skipped when the activity is finishing, since the response may arrive after
        // the user has left.
        if (!activity.isFinishing) {
            Toast.makeText(activity, "Сессия репитера истекла, авторизуйтесь заново.", Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Appends every event of the app's bus to this log file (time, event, error text) until the
 * collecting coroutine is cancelled.
 */
suspend fun File.collectLog() {
    // One formatter per collection, used only inside this sequential collector. Locale.US keeps
    // the digits Latin whatever the device language.
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    EventBus.flow.collect { event ->
        val error = (event as? EventBus.Event.Error)?.throwable?.let { " : $it" } ?: ""
        // The file is opened in append mode and closed after each line, so each event is on disk
        // before the next one and cancellation leaves no writer open.
        FileWriter(this, true).use {
            it.append("${format.format(Date())} ${event::class.java.simpleName}$error").appendLine()
        }
    }
}

private fun Context.shareFile(file: File, type: String, subject: String, title: String) {
    // The authority must match a FileProvider declared as packageName.fileprovider, and the file
    // must sit in a path that provider exposes; otherwise getUriForFile throws
    // IllegalArgumentException.
    val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
    val intent = Intent(Intent.ACTION_SEND).apply {
        this.type = type
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_STREAM, uri)
        // The read grant lets the chosen app open the content URI without needing storage
        // permission.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when this Context is not an activity;
    // without it such a start throws.
    startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * Sends the log (logDir/log.txt) through the user's choice of app; a copy is sent, since the
 * log keeps growing while the app runs.
 */
suspend fun Activity.uploadLog(logDir: File) {
    // The file work runs on the IO dispatcher. The block returns null when no log exists yet, and
    // otherwise the copied file.
    val copy = withContext(Dispatchers.IO) {
        val logFile = File(logDir, "log.txt")
        if (!logFile.exists()) return@withContext null
        val out = File(cacheDir, "shared/log.txt")
        out.parentFile?.mkdirs()
        // overwrite = true replaces the previous shared copy; without it, a second upload would
        // throw FileAlreadyExistsException.
        logFile.copyTo(out, overwrite = true)
    }
    if (copy == null) {
        // Back on the caller's dispatcher here, so the Toast and the share start on the thread the
        // function was called from.
        Toast.makeText(this, "Лог пуст", Toast.LENGTH_SHORT).show()
        return
    }
    shareFile(copy, "text/plain", "Лог приложения $packageName", "Отправить лог")
}

suspend fun Fragment.sendLogFile(logDir: File) {
    // requireActivity throws IllegalStateException if the fragment is not attached to an activity.
    requireActivity().uploadLog(logDir)
}

/**
 * Shares a picture of the current screen; the burger menu it is started from is closed first.
 */
suspend fun Fragment.shareScreen() {
    val activity = requireActivity()
    (activity as? MainActivity)?.showBurgerMenu(false)
    // The 300 ms pause gives the burger menu time to close, so it does not appear in the picture.
    delay(300)
    val root = activity.window.decorView.rootView
    // A view that has not been laid out has zero size, and createBitmap would throw for it; in
    // that case nothing is shared.
    if (root.width == 0 || root.height == 0) return
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    // The view is drawn on the calling thread, since views may only be drawn on the thread that
    // owns them; only compressing and writing move to IO.
    root.draw(Canvas(bitmap))
    val file = withContext(Dispatchers.IO) {
        File(activity.cacheDir, "shared/screen.png").also { file ->
            file.parentFile?.mkdirs()
            // PNG ignores the quality argument; 100 is passed only because the call requires a
            // value.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
    activity.shareFile(file, "image/png", "Экран приложения", "Поделиться экраном")
}

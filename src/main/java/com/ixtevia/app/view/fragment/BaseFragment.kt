/*
 * Gives app screens shared plumbing: Rx subscriptions that end with the view, overridable menu and
 * back-navigation hooks, a route tag read from the arguments, and helpers for permissions,
 * location state, the clipboard and a location-settings prompt.
 */
package com.ixtevia.app.view.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.view.activity.showAlertDialog

import io.reactivex.rxjava3.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {

    /**
     * Cleared rather than disposed in onDestroyView, so it can take subscriptions again when the
     * view is recreated.
     */
    protected val compositeDisposable = CompositeDisposable()

    open val menuIsShow: Boolean = false
    open val menuItemId: Int = 0

    /**
     * Returns true by default; subclasses override it to answer whether back navigation is
     * accepted, and may suspend while deciding.
     */
    open suspend fun acceptBack(): Boolean = true

    val routeTag: RouteEvent.Tag
        get() {
            // The arguments must carry a RouteEvent.Tag under routeTag; if it is missing, the cast
            // of null to a non-null type throws.
            return arguments?.getSerializable("routeTag") as RouteEvent.Tag
        }

    override fun onSaveInstanceState(outState: Bundle) {
        // Состояние намеренно не сохраняется
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }
    protected fun Fragment.hasPermission(permissionType: String): Boolean {
        // Uses the receiver fragment's context, so the receiver must be attached.
        return ContextCompat.checkSelfPermission(this.requireContext(), permissionType) == PackageManager.PERMISSION_GRANTED
    }

    // Проверяет включено ли приложение получения данных о gps
    protected fun locationStatusCheck(): Boolean {
        val manager: LocationManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return manager.isLocationEnabled
        } else {
            return Settings.Secure.getInt(context?.contentResolver, Settings.Secure.LOCATION_MODE,0) != 0
        }
    }
    // Копирует text в буфер обмена
    protected fun clickToClipboard(text:String) {
        val clipboard = ContextCompat.getSystemService(
            requireContext(),
            ClipboardManager::class.java
        )
        val clip = ClipData.newPlainText("Данные скопированы", text)
        Toast.makeText(
            requireContext(),
            "Данные скопированы в буфер обмена",
            Toast.LENGTH_SHORT
        ).show()
        clipboard?.setPrimaryClip(clip)
    }
    // Вызов окна ошибки
    protected fun buildAlertMessageNoLocation(context: Context, message:String = "Для корректной работы с репитерами необходимо включить службы геолокации!") {
        // Nothing is shown when the fragment has no activity; when the dialog callback passes
        // true, the system location source settings screen is opened.
        activity?.showAlertDialog(
            message = message,
            actionMessage = "Включить",
            rejectMessage = "Отменить"
        ) { choose ->
            if (choose) startActivity(Intent().apply {
                action = "android.settings.LOCATION_SOURCE_SETTINGS"
            })
        }
    }
}

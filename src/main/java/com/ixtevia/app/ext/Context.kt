/*
 * Context extensions that read the airplane-mode flag, return a last known location, show toasts
 * and report whether Play services answer SUCCESS.
 */
package com.ixtevia.app.ext

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.widget.Toast

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.ixtevia.app.App

fun Context.isAirplaneModeOn(): Boolean {
    return Settings.System.getInt(
        contentResolver,
        Settings.Global.AIRPLANE_MODE_ON, 0
    ) != 0
}

@SuppressLint("MissingPermission")
fun Context.getLastLocation(): Location? {
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val location = App.instance!!.run {
        // Prefers the first entry of the app's stored fused result, then its lastLocation; the GPS
        // provider is asked only when both are null.
        lastFusedLocation?.locations?.firstOrNull() ?: lastFusedLocation?.lastLocation
    } ?: locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
    return location
}

private var toast: Toast? = null
fun Context.toast(message: CharSequence) {
    // Cancelling the toast still on screen keeps rapid calls from queuing messages behind each
    // other.
    toast?.cancel()
    toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast?.show()
}

fun Context.isGooglePlayServicesAvailable(): Boolean {
    val availability = GoogleApiAvailability.getInstance()
    return availability.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
}

// TEMPORARY stand-in for the project's own com.ixtevia.app.App, whose App.kt is still excluded from
// the build (it needs handlers, workers and MapKit that have not joined yet). It carries only what
// the joined code reads from App, with App.kt's own shapes: instance (set in onCreate), appScope
// and lastFusedLocation (no fused fix here), isAirplaneModeOn. onServiceStopped is what
// services/CellsService calls and App.kt does not declare yet (App.kt needs it too). Delete this
// file in the commit that removes App.kt's <exclude> from pom.xml.
package com.ixtevia.app

import android.app.Application
import android.provider.Settings
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import timber.log.Timber

class App : Application() {

    val lastFusedLocation: LocationResult?
        get() = null

    val isAirplaneModeOn: Boolean
        get() = Settings.System.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    /** CellsService reports its stop: true from its onDestroy, false from its stopService. */
    fun onServiceStopped(destroyed: Boolean) {
        Timber.tag("DEBUG").d("CellsService stopped, destroyed=$destroyed")
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        var instance: App? = null
            private set

        var appScope: CoroutineScope = MainScope()
    }
}

// TEMPORARY stand-in for the project's own com.ixtevia.app.App, whose App.kt is still excluded from
// the build (it needs handlers, workers and MapKit that have not joined yet). It carries only what
// the joined code reads from App, with App.kt's own shapes: instance (set in onCreate), appScope,
// lastFusedLocation (no fused fix here), isAirplaneModeOn, appAnalytics (assigned in onCreate, not
// enabled) and userId_2. onServiceStopped is what services/CellsService calls and App.kt does not
// declare yet (App.kt needs it too). Delete this file in the commit that removes App.kt's
// <exclude> from pom.xml.
package com.ixtevia.app

import android.app.Application
import android.content.Context
import android.provider.Settings
import com.ixtevia.app.analytics.AppAnalytics
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import timber.log.Timber
import java.util.UUID

class App : Application() {

    val lastFusedLocation: LocationResult?
        get() = null

    val isAirplaneModeOn: Boolean
        get() = Settings.System.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    /** CellsService reports its stop: true from its onDestroy, false from its stopService. */
    fun onServiceStopped(destroyed: Boolean) {
        Timber.tag("DEBUG").d("CellsService stopped, destroyed=$destroyed")
    }

    lateinit var appAnalytics: AppAnalytics

    override fun onCreate() {
        super.onCreate()
        instance = this
        appAnalytics = AppAnalytics(this@App)
    }

    val userId_2: String
        get() {
            var userId =
                this.getSharedPreferences("main", Context.MODE_PRIVATE).getString("userId", null)

            if (userId == null) {
                userId = UUID.randomUUID().toString()
                this.getSharedPreferences("main", Context.MODE_PRIVATE)
                    .edit()
                    .putString("userId", userId)
                    .apply()
            }
            return userId
        }

    companion object {
        var instance: App? = null
            private set

        var appScope: CoroutineScope = MainScope()
    }
}

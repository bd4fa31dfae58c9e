// TEMPORARY stand-in for the project's own com.ixtevia.app.App, whose App.kt is still excluded from
// the build (it needs handlers, workers and MapKit that have not joined yet). It carries only what
// the joined code reads from App, with App.kt's own shapes: instance (set in onCreate), appScope,
// lastFusedLocation (no fused fix here) and appAnalytics (set in onCreate; not enabled here, so
// events go to logcat only). Delete this file in the commit that removes App.kt's
// <exclude> from pom.xml.
package com.ixtevia.app

import android.app.Application
import com.google.android.gms.location.LocationResult
import com.ixtevia.app.analytics.AppAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class App : Application() {

    lateinit var appAnalytics: AppAnalytics

    val lastFusedLocation: LocationResult?
        get() = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        appAnalytics = AppAnalytics(this)
    }

    companion object {
        var instance: App? = null
            private set

        var appScope: CoroutineScope = MainScope()
    }
}

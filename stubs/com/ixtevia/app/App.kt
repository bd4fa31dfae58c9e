// TEMPORARY stand-in for the project's own com.ixtevia.app.App, whose App.kt is still excluded from
// the build (it needs handlers, workers and MapKit that have not joined yet). It carries only what
// the joined code reads from App, with App.kt's own shapes: instance (set in onCreate), appScope,
// lastFusedLocation (no fused fix here), appAnalytics (assigned in onCreate, not enabled) and
// userId_2. Delete this file in the commit that removes App.kt's
// <exclude> from pom.xml.
package com.ixtevia.app

import android.app.Application
import android.content.Context
import com.ixtevia.app.analytics.AppAnalytics
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.util.UUID

class App : Application() {

    val lastFusedLocation: LocationResult?
        get() = null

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

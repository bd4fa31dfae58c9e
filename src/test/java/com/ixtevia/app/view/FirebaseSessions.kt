package com.ixtevia.app.view

import android.app.Application
import android.content.ComponentName
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import org.robolectric.Shadows.shadowOf

/**
 * Firebase Sessions binds its lifecycle service when the App starts; Robolectric answers that bind
 * with no binder, so the first activity event crashes a background thread (and Crashlytics then
 * exits the test JVM). Hands the bound connection a binder that takes the messages.
 */
fun connectFirebaseSessions(app: Application) {
    shadowOf(Looper.getMainLooper()).idle()
    val service = ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService")
    shadowOf(app).boundServiceConnections
        .filter { it.javaClass.name.startsWith("com.google.firebase.sessions.") }
        .forEach { it.onServiceConnected(service, Messenger(Handler(Looper.getMainLooper())).binder) }
}

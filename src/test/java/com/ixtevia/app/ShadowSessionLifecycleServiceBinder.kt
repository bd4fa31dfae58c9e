/*
 * Stands in for the Firebase Sessions binder under Robolectric so that bindToService does nothing.
 */
package com.ixtevia.app

import android.content.ServiceConnection
import android.os.Messenger
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric starts no service for bindService and answers Firebase Sessions' bind with a null
 * binder, whose first message then fails on a Firebase thread and Crashlytics' handler ends the
 * test JVM. Under tests the bind is not made; the sessions client keeps its messages queued.
 * Named in robolectric.properties (shadows, instrumentedPackages).
 */
@Implements(className = "com.google.firebase.sessions.SessionLifecycleServiceBinderImpl", isInAndroidSdk = false)
class ShadowSessionLifecycleServiceBinder {
    /**
     * The empty body never calls bindService, so serviceConnection gets no callback and callback
     * is never handed to a service.
     */
    @Implementation
    fun bindToService(callback: Messenger, serviceConnection: ServiceConnection) {
    }
}

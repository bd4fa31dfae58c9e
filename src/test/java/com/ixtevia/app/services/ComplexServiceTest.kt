/*
 * Checks that ComplexService follows complexServiceIsRunning in ComplexPageState. Setting it true
 * puts up a foreground notification with the measuring title, and setting it false stops
 * foreground. The store is reset before the service is created, so the service starts from a
 * not-running state. Every change is pushed through the store with copy, which is the only input
 * the test gives the service.
 */
package com.ixtevia.app.services

import android.app.Application
import android.app.Notification
import com.ixtevia.app.states.pages.ComplexPageState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComplexServiceTest {

    @Test
    fun measurementNotificationFollowsTheRunningFlag() {
        val store = ComplexPageState.store
        store.onNext(ComplexPageState())
        val controller = Robolectric.buildService(ComplexService::class.java).create()
        val service = shadowOf(controller.get())

        store.onNext(store.value!!.copy(complexServiceIsRunning = true))
        assertEquals("Идут замеры...", service.lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(service.isForegroundStopped.not())

        store.onNext(store.value!!.copy(complexServiceIsRunning = false))
        assertTrue(service.isForegroundStopped)
        controller.destroy()
    }
}

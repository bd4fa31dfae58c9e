/*
 * Checks that the manifest-registered call receiver turns the system's phone-state broadcasts into
 * CallState: OFFHOOK makes the call active and IDLE ends it.
 */
package com.ixtevia.app

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import com.ixtevia.app.states.CallState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A plain Application replaces App, so none of App's setup runs and only the manifest receiver
 * reacts to the broadcast.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CallReceiverTest {

    /** The phone-state broadcast as the system sends it, delivered to the manifest's receiver. */
    private fun phoneState(state: String) {
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
        )
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // assertion reads the store.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anOutgoingCallIsActiveFromOffhookToIdle() {
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)
        assertTrue(CallState.store.value!!.callIsActive)
        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        assertFalse(CallState.store.value!!.callIsActive)
    }
}

/*
 * Tracks whether a phone call is in progress by mapping each call event of PhonecallReceiver onto
 * CallState's callIsActive flag. Starts set it true and ends set it false, so other code can tag
 * measurements taken during a call.
 */
package com.ixtevia.app

import android.content.Context
import com.ixtevia.app.states.CallState
import java.util.Date

/**
 * The app's phone-state receiver (registered in the manifest): keeps CallState.callIsActive true
 * from a call's start (ringing or dialling) to its end, so measurements record whether they were
 * taken during a call.
 */
class CallReceiver : PhonecallReceiver() {

    /**
     * Publishes a copy of the current state with only callIsActive changed, so every other field
     * is kept. The store must already hold a state, because !! throws on null.
     */
    private fun setCallIsActive(active: Boolean) {
        CallState.store.onNext(CallState.store.value!!.copy(callIsActive = active))
    }

    override fun onIncomingCallStarted(ctx: Context?, number: String?, start: Date?) = setCallIsActive(true)

    override fun onOutgoingCallStarted(ctx: Context?, number: String?, start: Date?) = setCallIsActive(true)

    override fun onIncomingCallEnded(ctx: Context?, number: String?, start: Date?, end: Date?) =
        setCallIsActive(false)

    override fun onOutgoingCallEnded(ctx: Context?, number: String?, start: Date?, end: Date?) =
        setCallIsActive(false)

    /**
     * A missed call ends the ringing that onIncomingCallStarted marked as active, so the flag is
     * cleared here as well.
     */
    override fun onMissedCall(ctx: Context?, number: String?, start: Date?) = setCallIsActive(false)
}

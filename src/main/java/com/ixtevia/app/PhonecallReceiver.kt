package com.ixtevia.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import java.util.Date

/**
 * Turns the raw phone-state and outgoing-call broadcasts into call start, end and missed events.
 * Subclasses override only the hooks they need.
 */
abstract class PhonecallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        if (intent.action == "android.intent.action.NEW_OUTGOING_CALL") {
            // An outgoing-call broadcast carries only the dialled number; it is stored and
            // reported later when the state turns to OFFHOOK.
            savedNumber = intent.extras?.getString("android.intent.extra.PHONE_NUMBER")
        } else {
            val stateStr = intent.extras?.getString(TelephonyManager.EXTRA_STATE)
            val number = intent.extras?.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)
            // An unknown or missing state string falls back to 0, which is the same value as
            // CALL_STATE_IDLE.
            var state = 0
            if (stateStr == TelephonyManager.EXTRA_STATE_IDLE) {
                state = TelephonyManager.CALL_STATE_IDLE
            } else if (stateStr == TelephonyManager.EXTRA_STATE_OFFHOOK) {
                state = TelephonyManager.CALL_STATE_OFFHOOK
            } else if (stateStr == TelephonyManager.EXTRA_STATE_RINGING) {
                state = TelephonyManager.CALL_STATE_RINGING
            }
            onCallStateChanged(context, state, number)
        }
    }

    //Derived classes should override these to respond to specific events of interest
    protected open fun onIncomingCallStarted(
        ctx: Context?,
        number: String?,
        start: Date?
    ) {
    }

    protected open fun onOutgoingCallStarted(
        ctx: Context?,
        number: String?,
        start: Date?
    ) {
    }

    protected open fun onIncomingCallEnded(
        ctx: Context?,
        number: String?,
        start: Date?,
        end: Date?
    ) {
    }

    protected open fun onOutgoingCallEnded(
        ctx: Context?,
        number: String?,
        start: Date?,
        end: Date?
    ) {
    }

    protected open fun onMissedCall(
        ctx: Context?,
        number: String?,
        start: Date?
    ) {
    }

    // Deals with actual events
    fun onCallStateChanged(context: Context?, state: Int, number: String?) {
        // Repeated broadcasts with the same state are ignored, so every hook fires at most once
        // per transition.
        if (lastState === state) {
            //No change, debounce extras
            return
        }
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                isIncoming = true
                callStartTime = Date()
                savedNumber = number
                onIncomingCallStarted(context, number, callStartTime)
            }
            TelephonyManager.CALL_STATE_OFFHOOK ->                 //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                if (lastState !== TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false
                    callStartTime = Date()
                    onOutgoingCallStarted(context, savedNumber, callStartTime)
                }
            TelephonyManager.CALL_STATE_IDLE ->                 //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if (lastState === TelephonyManager.CALL_STATE_RINGING) {
                    //Ring but no pickup-  a miss
                    onMissedCall(context, savedNumber, callStartTime)
                } else if (isIncoming) {
                    onIncomingCallEnded(
                        context, savedNumber, callStartTime,
                        Date()
                    )
                } else {
                    onOutgoingCallEnded(
                        context, savedNumber, callStartTime,
                        Date()
                    )
                }
        }
        // The state must be stored after dispatch, because every branch above compares against the
        // previous state.
        lastState = state
    }

    companion object {
        //The receiver will be recreated whenever android feels like it.  We need a static variable to remember data between instantiations
        private var lastState: Int
        private var callStartTime: Date? = null
        private var isIncoming = false
        private var savedNumber //because the passed incoming is only valid in ringing
                : String? = null

        init {
            lastState = TelephonyManager.CALL_STATE_IDLE
        }
    }
}

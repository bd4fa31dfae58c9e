/*
 * Four data-free singletons that a screen can switch on with when; being objects, each compares
 * equal only to itself.
 */
package com.ixtevia.app.view.fragment.complex.state

/**
 * What the send-measurements screen is to do next; Default is idle.
 */
sealed class SendMeasurementScreenEvent {
    object Default : SendMeasurementScreenEvent()
    object SendMeasurementEvent : SendMeasurementScreenEvent()
    object ShowErrorDialog : SendMeasurementScreenEvent()
    object SendSuccessDialog : SendMeasurementScreenEvent()
}

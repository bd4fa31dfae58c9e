/*
 * Four data-free singletons that a screen can switch on with when, like the send-measurement
 * events; each compares equal only to itself.
 */
package com.ixtevia.app.view.fragment.complex.state

/**
 * What the repeater-report screen is to do next; Default is idle.
 */
sealed class SendReportScreenEvent {
    object Default : SendReportScreenEvent()
    object SendReportEvent : SendReportScreenEvent()
    object ShowErrorDialog : SendReportScreenEvent()
    object ShowSuccessDialog : SendReportScreenEvent()
}

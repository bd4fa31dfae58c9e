/*
 * Two data-free singleton events, each equal only to itself.
 */
package com.ixtevia.app.view.fragment.complex.state

/**
 * Auth events of the repeater-report screen.
 */
sealed class SendReportAuthEvent {
    object CheckAuth : SendReportAuthEvent()
    object Auth : SendReportAuthEvent()
}

/*
 * Sealed set of three singleton events, so a when over them needs no else branch.
 */
package com.ixtevia.app.view.fragment.complex.state

sealed class SendMeasurementAuthEvent {
    object CheckAuth : SendMeasurementAuthEvent()
    object Auth : SendMeasurementAuthEvent()
    object AuthPartner : SendMeasurementAuthEvent()
}

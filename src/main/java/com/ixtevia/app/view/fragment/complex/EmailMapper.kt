/*
 * Extracts the email from a send-measurements state, for use as an RxJava map function.
 */
package com.ixtevia.app.view.fragment.complex

import com.ixtevia.app.states.pages.SendMeasurementsState

import io.reactivex.rxjava3.functions.Function

internal object EmailMapper : Function<SendMeasurementsState, String> {
    override fun apply(it: SendMeasurementsState): String = it.email
}

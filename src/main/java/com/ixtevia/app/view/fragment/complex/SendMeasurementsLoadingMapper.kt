/*
 * Maps a send-measurements state to its loading flag, for RxJava operators that need a Function.
 */
package com.ixtevia.app.view.fragment.complex

import com.ixtevia.app.states.pages.SendMeasurementsState
import io.reactivex.rxjava3.functions.Function

/**
 * A stateless singleton, so one instance can be passed to every operator that needs it.
 */
object SendMeasurementsLoadingMapper : Function<SendMeasurementsState, Boolean> {
    override fun apply(it: SendMeasurementsState): Boolean {
        return it.loading
    }

}

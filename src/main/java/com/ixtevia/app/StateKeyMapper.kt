package com.ixtevia.app

import app.shared.core.state.complex.ComplexPageState
import io.reactivex.functions.Function

/**
 * Reduces the page state to its running flag, which drives whether the service is in the
 * foreground.
 */
object StateKeyMapper : Function<ComplexPageState, Boolean> {
    override fun apply(m: ComplexPageState): Boolean {
        return m.running;
    }
}

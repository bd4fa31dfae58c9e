/*
 * Maps each ComplexPageState to its complexServiceIsRunning flag, for use with RxJava map().
 */
package com.ixtevia.app

import com.ixtevia.app.states.pages.ComplexPageState
import io.reactivex.rxjava3.functions.Function

object StateKeyMapper : Function<ComplexPageState, Boolean> {
    override fun apply(m: ComplexPageState): Boolean {
        return m.complexServiceIsRunning;
    }
}

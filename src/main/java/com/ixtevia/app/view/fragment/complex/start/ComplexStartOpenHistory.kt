/*
 * Sends a route event that opens the complex history screen, guarded by a shared flag so it fires
 * at most once.
 */
package com.ixtevia.app.view.fragment.complex.start

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.view.fragment.complex.ComplexHistoryFragment
import kotlin.jvm.internal.Ref

internal class ComplexStartOpenHistory(
    private val isComplete: Ref.BooleanRef,
) {
    operator fun invoke() {
        if (!isComplete.element) {
            try {
                EventBus.send(RouteEvent.Add(ComplexHistoryFragment.routeParams()))
            } finally {
                // Set in finally, so even a send that throws blocks any repeat.
                isComplete.element = true
            }
        }
    }
}

/*
 * Keeps two shared stores of route parameter stacks, created once with the companion object.
 */
package com.ixtevia.app.states

import com.ixtevia.app.core.Store
import com.ixtevia.app.handlers.RouteEvent
import com.ixtevia.app.view.fragment.LiteFragment

data class RouteState(
	val stack: List<RouteEvent.RouteParams> = emptyList()
) {
	companion object {
		/**
		 * Starts with LiteFragment's route already on the stack.
		 */
		val mainStore: Store<RouteState> = Store(
			RouteState(stack = listOf(LiteFragment.routeParams()))
		)

		/**
		 * Starts with an empty stack.
		 */
		val overlayStore: Store<RouteState> = Store(
			RouteState()
		)
	}
}

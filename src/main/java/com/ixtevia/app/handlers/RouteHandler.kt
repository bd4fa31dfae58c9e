/*
 * Applies route events to the main route store by copying its current stack, editing it for the
 * event kind and publishing the new state. Each update runs under that store's mutex, so two route
 * events cannot interleave their read-modify-write.
 */
package com.ixtevia.app.handlers

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.core.Store
import com.ixtevia.app.handlers.RouteEvent.Add
import com.ixtevia.app.handlers.RouteEvent.Back
import com.ixtevia.app.handlers.RouteEvent.Replace
import com.ixtevia.app.handlers.RouteEvent.ReplaceStack
import com.ixtevia.app.handlers.RouteEvent.Tag.MAIN
import com.ixtevia.app.states.RouteState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

class RouteHandler(coroutineScope: CoroutineScope) : EventHandler(coroutineScope) {
    override suspend fun handlerEvent(event: EventBus.Event) {
        if (event is RouteEvent) {
            when (event.tag) {
                MAIN -> routeMain(event)
            }
        }
    }

    private suspend fun routeMain(event: RouteEvent) = RouteState.mainStore.mutex.withLock {
        route(router = RouteState.mainStore, event)
    }
    private suspend fun routeOverlay(event: RouteEvent) = RouteState.overlayStore.mutex.withLock {
        route(router = RouteState.overlayStore, event)
    }

    private fun route(router: Store<RouteState>, event: RouteEvent) {
        // Works on a copy of the current stack; a missing state counts as an empty stack.
        val stack = (router.value?.stack ?: emptyList()).toMutableList()
        when (event) {
            is Add -> {
                stack.add(event.params)
            }
            is Replace -> {
                stack.removeAt(stack.size - 1)
                stack.add(event.params)
            }
            is Back -> {
                when (event.tag) {
                    MAIN -> {
                        // Back never pops the last entry, so the root screen stays; for example
                        // size 1 stays 1 and size 3 becomes 2.
                        if (stack.size > 1) {
                            stack.removeAt(stack.size - 1)
                        }
                    }
                }
            }
            is ReplaceStack -> {
                stack.clear()
                stack.addAll(event.params)
            }
            else -> {}
        }
        // Copies the existing state so its other fields keep their values, or creates a new state
        // when the store holds none.
        val state = router.value?.copy(
            stack = stack,
        ) ?: RouteState(
            stack = stack,
        )
        router.onNext(state)
    }
}

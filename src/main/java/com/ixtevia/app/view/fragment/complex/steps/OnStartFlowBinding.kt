package com.ixtevia.app.view.fragment.complex.steps

import com.ixtevia.app.core.Store
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.reactive.asFlow

/**
 * Collects the store's behavior as a flow, keeping only the latest value, and passes it to
 * [OnStartFlowCollector].
 */
class OnStartFlowBinding(
    private val store: Store<*>,
    private val firstStart: java.util.concurrent.atomic.AtomicBoolean,
    private val currentValue: kotlin.Any?,
    private val fragment: ComplexStepsPartnerFragment
) {

    /**
     * The cast requires behavior to be a reactive-streams Publisher. A buffer of one dropping the
     * oldest means a slow render sees only the newest state, not every intermediate one.
     */
    suspend fun invokeSuspend() {
        (store.behavior as org.reactivestreams.Publisher<kotlin.Any>).asFlow()
            .buffer(1, kotlinx.coroutines.channels.BufferOverflow.DROP_OLDEST)
            .collect(
                OnStartFlowCollector<kotlin.Any>(firstStart, currentValue, fragment)
            )
    }
}

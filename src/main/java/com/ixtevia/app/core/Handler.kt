/*
 * Lets components subscribe to the EventBus and a Store, and unsubscribe again with one call to
 * disconnect. An EventHandler runs under its own SupervisorJob, which is a child of the given
 * scope. connect starts collectors for the Store (MultiHandler only) and then the bus, and calls
 * connected. Any failure inside handlerEvent or handlerStore is posted back onto the bus as an
 * Error event, so one bad event does not stop the collector. Cancellation is passed on unchanged,
 * so disconnect ends the collectors.
 */
package com.ixtevia.app.core

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlin.coroutines.CoroutineContext

/**
 * Something connected to the [EventBus] (or a [Store]) that can be released again.
 */
interface Handler {
    fun disconnect()
}

/**
 * Disconnects the handlers in list order. An empty list does nothing.
 */
fun List<Handler>.disconnect() = forEach { it.disconnect() }

/**
 * Receives every [EventBus] event, one after another, in [handlerEvent]. Its coroutines
 * (the bus subscription and whatever [connected] launches) live under its own job, which
 * [disconnect] cancels.
 */
abstract class EventHandler(coroutineScope: CoroutineScope) : Handler, CoroutineScope {

    /**
     * The parent is the scope's Job, so cancelling that scope also stops this handler. Being a
     * SupervisorJob, one failed child does not cancel its siblings.
     */
    private val job = SupervisorJob(coroutineScope.coroutineContext[Job])

    override val coroutineContext: CoroutineContext = coroutineScope.coroutineContext + job

    abstract suspend fun handlerEvent(event: EventBus.Event)

    /**
     * Called once the handler listens to the bus.
     */
    open fun connected() {}

    open fun connect(): Handler {
        // Undispatched, so the bus subscription exists when connect returns.
        launch(start = CoroutineStart.UNDISPATCHED) {
            EventBus.flow.collect { event -> handle(event) }
        }
        connected()
        return this
    }

    protected suspend fun handle(event: EventBus.Event) {
        try {
            handlerEvent(event)
        } catch (e: CancellationException) {
            // Rethrown so that disconnect, or cancellation of the parent, really stops the
            // collector instead of being reported as an Error event.
            throw e
        } catch (e: Throwable) {
            // An error while handling an error is not posted again, so it can't loop.
            if (event !is EventBus.Event.Error) EventBus.send(EventBus.Event.Error(e, event, event.uuid))
        }
    }

    override fun disconnect() {
        cancel()
    }
}

/**
 * An [EventHandler] that also gets each state of [store] in [handlerStore].
 */
abstract class MultiHandler<S : Any>(
    private val store: Store<S>,
    coroutineScope: CoroutineScope,
) : EventHandler(coroutineScope) {

    abstract suspend fun handlerStore(state: S)

    override fun connect(): Handler {
        // The store collector is launched before super.connect subscribes to the bus and calls
        // connected. Store errors are posted without the event or uuid, because there is no
        // triggering event.
        launch(start = CoroutineStart.UNDISPATCHED) {
            store.behavior.asFlow().collect { state ->
                try {
                    handlerStore(state)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    EventBus.send(EventBus.Event.Error(e))
                }
            }
        }
        return super.connect()
    }
}

package com.ixtevia.app.core

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.processors.PublishProcessor
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

/**
 * @Description EventBus with global delivery.
 * Events sent via this bus are global so use it carefully.
 */
object EventBus {
    /**
     * A PublishProcessor has no replay, so anyone subscribing after an event is sent never sees
     * it.
     */
    private val publisher = PublishProcessor.create<Event>()

    /**
     * View that source as [Flowable] for easy integration with other RX apps or libraries.
     * @return Flowable<Event> source
     */
    val flowable: Flowable<Event>
        get() = publisher.onBackpressureBuffer()

    /**
     * View that source as [Flow] for easy integration with [Flow]s.
     * @return [Flow] source
     */
    val flow: Flow<Event>
        get() = flowable
            .asFlow()
            .buffer(512, BufferOverflow.DROP_OLDEST)

    /**
     * Sends given [event] without returning a result
     */
    fun send(event: Event) {
        publisher.onNext(event)
    }

    /**
     * Sends given [event] and waits for accompanied by [Event] result.
     */
    suspend fun <T : Event.EventWithResult> sendAwait(event: T): Event.EventWithResult.ResultEvent {
        val awaiter = CompletableDeferred<Event.EventWithResult.ResultEvent>()
        val listener: (Event.EventWithResult.ResultEvent) -> Job = { result ->
            CoroutineScope(Dispatchers.Main.immediate).launch {
                // complete is a no-op after the first call, so a duplicate result with the same
                // uuid does not change the value returned.
                awaiter.complete(result)
            }
        }
        // The collector is started undispatched, so it is subscribed before send and a result
        // produced at once is not missed; it is cancelled once the result has arrived.
        val collecting = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.UNDISPATCHED) {
            flow.collect { busEvent ->
                if (busEvent is Event.EventWithResult.ResultEvent && busEvent.uuid == event.uuid) {
                    listener(busEvent)
                }
            }
        }
        send(event)
        try {
            return awaiter.await()
        } finally {
            collecting.cancel()
        }
    }

    /**
     * Events
     */
    abstract class Event {
        /**
         * Identity of every event, used by equals, hashCode and to pair a result with its request.
         */
        open val uuid: String = UUID.randomUUID().toString()

        /**
         * Creates an [Error] event on top of it
         */
        fun error(throwable: Throwable): Error = Error(throwable, this, uuid)

        /**
         * Used to tell that this event is error by default and should be displayed as such in most cases
         * @param throwable a source of an error
         * @param parent a parent [Event]
         * @param uuid of this event
         */
        open class Error(
            val throwable: Throwable,
            val parent: Any? = null,
            override val uuid: String = UUID.randomUUID().toString(),
        ) : EventWithResult.ResultEvent()

        /**
         * Two events are equal when their uuids match, even if their types or other fields differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Event) return false

            if (uuid != other.uuid) return false

            return true
        }

        override fun hashCode(): Int {
            return uuid.hashCode()
        }

        /**
         * Used with [EventBus.sendAwait] to wait for the certain result [ResultEvent]
         */
        abstract class EventWithResult : Event() {
            /**
             * Marks this [EventWithResult] with success and provides a [Success] result as a [ResultEvent]
             */
            fun success(): Success<Event> {
                return Success(uuid, this)
            }

            /**
             * Runs a block 'with result' it handles an exception by [EventBus.send] mechanism,
             * so if [runBloc] throws an exception, this method posts the corresponding event [Error].
             * @param runBloc is [Unit] or [ResultEvent] it posts to the [EventBus].
             */
            fun runWithResult(runBloc: () -> Any?) {
                try {
                    val result = runBloc()
                    // Any other return value, including Unit or null, is replaced by a Success
                    // carrying this event's uuid.
                    val event = if (result is Success<*> || result is Error) result else success()
                    send(event as Event)
                } catch (throwable: Throwable) {
                    // Throwable also catches Errors, so any failure in runBloc is posted as a
                    // result and never rethrown.
                    send(error(throwable))
                }
            }

            /**
             * Provides result status to compare with the [EventWithResult]
             */
            open class ResultEvent : Event() {
                /**
                 * Used to check if this [ResultEvent] is an [Error] event and throws causing error of this event.
                 */
                fun checkError(): ResultEvent {
                    if (this is Error) {
                        // Rethrows the original throwable so a caller of sendAwait sees the
                        // failure as an exception.
                        throw throwable
                    }
                    return this
                }
            }

            open class Success<T : Event>(
                override val uuid: String,
                open val parent: T,
            ) : ResultEvent()
        }
    }

}

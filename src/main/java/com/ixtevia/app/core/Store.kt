/*
 * Wraps an RxJava BehaviorProcessor that holds the current state and a PublishProcessor for
 * one-off events, and exposes both as Flowables. Each bind method reads the current value and
 * passes it to bindBloc synchronously. It then launches a coroutine that collects the state stream
 * as a Flow through BindFlowCollector, which drops the replayed duplicate so the initial value is
 * not bound twice. All four bind methods follow this path and return the Job, and cancelling that
 * Job stops further binding.
 */
package com.ixtevia.app.core

import androidx.lifecycle.LifecycleCoroutineScope
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.processors.PublishProcessor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.sync.Mutex

/**
 * Holds the latest state of type T plus a separate stream of one-off events; with no default,
 * value stays null until the first onNext.
 */
class Store<T : Any>(default: T? = null) {

    /**
     * createDefault seeds the value; with plain create, value is null and behavior emits nothing
     * until the first onNext.
     */
    private val behaviorProcessor: BehaviorProcessor<T> =
        if (default == null) BehaviorProcessor.create()
        else BehaviorProcessor.createDefault<T>(default)

    private val singleEventProcessor: PublishProcessor<Any> = PublishProcessor.create()

    /**
     * Events reach only subscribers present at onNext time, and the backpressure buffer queues
     * them per subscriber instead of failing when a consumer is slow.
     */
    val singleEvent = singleEventProcessor.onBackpressureBuffer()
    fun sendSingleEvent(event: Any) {
        singleEventProcessor.onNext(event)
    }

    val value: T?
        get() = behaviorProcessor.value

    /**
     * Each new subscriber first receives the latest state, and a slow subscriber is handed only
     * the newest value.
     */
    val behavior = behaviorProcessor.onBackpressureLatest()

    fun onNext(event: T) {
        behaviorProcessor.onNext(event)
    }

    val mutex by lazy {
        Mutex()
    }

    /**
     * Example: with value 5, bindBloc(5) runs at once, the collector skips the replayed 5, and a
     * later 6 is passed on; with value null, nothing runs up front and the first emission passes.
     */
    fun bindFlow(coroutineScope: CoroutineScope, bindBloc: (T) -> Unit): Job {
        val value = value
        val firstStart = AtomicBoolean(true)
        value?.let { bindBloc.invoke(it) }
        return coroutineScope.launch {
            // The one-slot DROP_OLDEST buffer lets a slow bindBloc skip intermediate states and
            // see only the newest one.
            behavior
                .onBackpressureLatest()
                .asFlow()
                .buffer(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
                .collect(BindFlowCollector<T>(firstStart, value, bindBloc))
        }
    }


    fun bindFlowWhenCreated(coroutineScope: LifecycleCoroutineScope, bindBloc: (T) -> Unit): Job {
        val value = value
        val firstStart = AtomicBoolean(true) // Флаг, чтобы запомнить первый старт
        value?.let { bindBloc(it) }
        return coroutineScope.launch {
            behavior
                .asFlow()
                .buffer(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
                .collect(BindFlowCollector<T>(firstStart, value, bindBloc))
        }
    }


    fun bindFlowWhenStarted(coroutineScope: LifecycleCoroutineScope, bindBloc: (T) -> Unit): Job {
        val value = value
        val firstStart = AtomicBoolean(true) // Флаг, чтобы запомнить первый старт

        value?.let { bindBloc(it) }
        return coroutineScope.launch {
            behavior
                .asFlow()
                .buffer(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
                .collect(BindFlowCollector<T>(firstStart, value, bindBloc))
        }
    }


    fun bindFlowWhenResumed(coroutineScope: LifecycleCoroutineScope, bindBloc: (T) -> Unit): Job {
        val value = value
        val firstStart = AtomicBoolean(true) // Флаг, чтобы запомнить первый старт

        value?.let { bindBloc(it) }
        return coroutineScope.launch {
            behavior
                .asFlow()
                .buffer(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
                .collect(BindFlowCollector<T>(firstStart, value, bindBloc))
        }
    }


    suspend fun runWithLock(block: suspend Store<T>.() -> Unit) {
        block.invoke(this)
    }

}

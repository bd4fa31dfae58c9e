/*
 * Logs error events from the event bus at error level and reports their throwable to Sentry.
 */
package com.ixtevia.app.handlers

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import io.sentry.Sentry
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class ErrorHandler(coroutineScope: CoroutineScope) : EventHandler(coroutineScope) {
    override suspend fun handlerEvent(event: EventBus.Event) {
        // Any other event type passes through untouched.
        if (event is EventBus.Event.Error) {
            Timber.tag("EVENT_BUS").e("${event::class.java.canonicalName}.${event.uuid} : $event ${event.throwable}")
            Sentry.captureException(event.throwable)
        }
    }
}

/*
 * Logs every non-error bus event at debug level under the same EVENT_BUS tag as error logging.
 */
package com.ixtevia.app.handlers

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class LogHandler(coroutineScope: CoroutineScope) : EventHandler(coroutineScope) {
    override suspend fun handlerEvent(event: EventBus.Event) {
        // Error events are excluded from debug logging.
        if (event !is EventBus.Event.Error)
            Timber.tag("EVENT_BUS").d("${event::class.java.canonicalName}.${event.uuid} : $event")
    }
}

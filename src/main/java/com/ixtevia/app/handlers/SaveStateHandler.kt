/*
 * An event handler on the app's bus that receives every event and acts on none.
 */
package com.ixtevia.app.handlers

import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Connected by App.initHandlers right after SendMeasurementsHandler. The only page state the app
 * reads back at start, SendMeasurementsState, is saved and restored by SendMeasurementsHandler in
 * the "states" preferences, and App keeps its own settings in "main"; no other state is read back
 * anywhere, so nothing is left for this handler to save and it passes every event by.
 */
class SaveStateHandler(coroutineScope: CoroutineScope) : EventHandler(coroutineScope) {

    /**
     * Returns immediately for any event, so this handler changes no state.
     */
    override suspend fun handlerEvent(event: EventBus.Event) {
    }
}

package com.ixtevia.app.handlers.pages

import android.content.SharedPreferences
import com.ixtevia.app.core.EventBus
import com.ixtevia.app.core.EventHandler
import com.ixtevia.app.rest.RestApiService
import com.ixtevia.app.states.pages.SendMeasurementsState
import kotlinx.coroutines.CoroutineScope

class SendMeasurementsHandler(
    val coroutineScope: CoroutineScope,
    private val sharedPreferences: SharedPreferences
) : EventHandler (coroutineScope) {

    override fun connected() {
        // A missing key gives a null string, and unparsable JSON throws; both end here without
        // changing the store, so the default state stays.
        runCatching {
            SendMeasurementsState.store.onNext(
                RestApiService.gson.fromJson(
                    sharedPreferences.getString(SendMeasurementsState::class.java.name, null),
                    SendMeasurementsState::class.java
                )
            )
        }
        // Every emitted state is written back, including the one just restored, and commit blocks
        // until the write finishes.
        SendMeasurementsState.store.bindFlow(this) { state ->
            runCatching {
                // Only the positional fields passed through keep their value; the first becomes
                // null, the next three empty strings, then false and three empty lists, so the
                // next restore starts with those cleared.
                sharedPreferences.edit()
                    .putString(
                        SendMeasurementsState::class.java.name,
                        RestApiService.gson.toJson(
                            // Some fields are reset before the state is persisted
                            state.copy(
                                null,
                                state.component2(),
                                state.component3(),
                                state.component4(),
                                state.component5(),
                                "",
                                "",
                                "",
                                false,
                                emptyList(),
                                emptyList(),
                                emptyList(),
                                state.component13(),
                                state.component14(),
                                state.component15(),
                                state.component16()
                            )
                        )
                    )
                    .commit()
            }.onFailure {
                // Failures in serializing or writing are reported on the event bus rather than
                // stopping the flow.
                EventBus.send(EventBus.Event.Error(it))
            }
        }
    }

    override suspend fun handlerEvent(event: EventBus.Event) {
    }
}

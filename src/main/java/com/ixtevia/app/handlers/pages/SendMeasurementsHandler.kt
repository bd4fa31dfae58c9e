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
                // sessionId becomes null, comments, placeType and target empty strings,
                // personalDataCheck false and the three photo lists empty, so the next restore
                // starts with those cleared; every other field keeps its value.
                sharedPreferences.edit()
                    .putString(
                        SendMeasurementsState::class.java.name,
                        RestApiService.gson.toJson(
                            // Some fields are reset before the state is persisted
                            state.copy(
                                sessionId = null,
                                comments = "",
                                placeType = "",
                                target = "",
                                personalDataCheck = false,
                                photosInside = emptyList(),
                                photosOutside = emptyList(),
                                photos = emptyList()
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

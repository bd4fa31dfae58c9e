/*
 * Drives the loading text view from the store's isLoading and infoMessage fields. Loading takes
 * priority over any info message, and the view is hidden when neither applies.
 */
package com.ixtevia.app.view.fragment.map

import android.view.View
import com.ixtevia.app.states.pages.MapPageState
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.reactive.asFlow

class LoadingCollectTask(private val fragment: MapFragment) {
    suspend fun execute() {
        // Both fields are compared, so a change in either one redraws the view.
        MapPageState.store.behavior.asFlow()
            .distinctUntilChanged { state1, state2 ->
                state1.isLoading == state2.isLoading && state1.infoMessage == state2.infoMessage
            }
            .collect { state ->
                if (state.isLoading) {
                    fragment.binding.tvLoading.text = "Идёт загрузка информации об операторах"
                    fragment.binding.tvLoading.visibility = View.VISIBLE
                } else if (state.infoMessage != null) {
                    fragment.binding.tvLoading.text = state.infoMessage
                    fragment.binding.tvLoading.visibility = View.VISIBLE
                } else {
                    fragment.binding.tvLoading.visibility = View.GONE
                }
            }
    }
}

/*
 * Collects MapPageState single events until the stream ends and shows a snackbar on this view for
 * each ProviderError with a non-empty name. Only the newest event is kept when collection lags.
 */
package com.ixtevia.app.view.fragment.map

import android.view.View

import com.ixtevia.app.App
import com.ixtevia.app.states.pages.MapPageState
import com.ixtevia.app.view.common.CustomSnackbar

import kotlinx.coroutines.reactive.collect

internal class SingleEventToastCollector(private val view: View) {

    suspend operator fun invoke() {
        MapPageState.store.singleEvent
            .onBackpressureLatest()
            .collect { event ->
                if (event is MapPageState.ProviderError && event.name.isNotEmpty()) {
                    try {
                        // The snackbar is skipped while the UI is in the background. After the
                        // first display the App.isToastShow flag is set, and nothing here clears
                        // it, so later errors stay silent while it remains true.
                        if (App.uiInForeground && !App.isToastShow) {
                            CustomSnackbar.make(
                                view.findViewById(android.R.id.content)!!,
                                "Один из внешних сервисов со списком базовых станций не прислал данные. «Некоторые станции не будут отображены на карте»"
                            ) {
                                // The snackbar's action only dismisses it.
                                it.dismiss()
                            }.show()
                            App.isToastShow = true
                        }
                    } catch (throwable: Throwable) {
                        // Failures, including the !! on a missing content view, are printed and
                        // collection continues.
                        throwable.printStackTrace()
                    }
                }
            }
    }

}
